// Stands in for the Facebook SDK's FacebookCallback: how a Facebook operation reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
