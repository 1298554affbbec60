// Stands in for ExoMedia's OnCompletionListener under its obfuscated name: onCompletion comes to a().
package com.devbrackets.android.exomedia.a;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;

public interface b_2 extends OnCompletionListener {
    void a();

    @Override
    default void onCompletion() {
        a();
    }
}
