// Stands in for ExoMedia's OnPreparedListener under its obfuscated name: onPrepared comes to a().
package com.devbrackets.android.exomedia.a;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public interface d extends OnPreparedListener {
    void a();

    @Override
    default void onPrepared() {
        a();
    }
}
