// Stands in for ExoMedia's OnErrorListener: returns true when it has handled the error.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
