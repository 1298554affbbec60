// Stands in for ExoMedia's OnErrorListener under its obfuscated name: onError comes to a().
package com.devbrackets.android.exomedia.a;

import com.devbrackets.android.exomedia.listener.OnErrorListener;

public interface c_2 extends OnErrorListener {
    boolean a();

    @Override
    default boolean onError(Exception e) {
        return a();
    }
}
