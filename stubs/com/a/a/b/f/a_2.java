// Stands in for Universal Image Loader's ImageLoadingListener under its obfuscated name.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 {
    void a(View view);

    void a(String imageUri, View view, b_2 failReason);

    void a(String imageUri, View view, Bitmap loadedImage);

    /** Passes the served loader's calls on to an a_2. */
    final class Adapter implements ImageLoadingListener {
        private final a_2 listener;

        private Adapter(a_2 listener) {
            this.listener = listener;
        }

        public static ImageLoadingListener of(a_2 listener) {
            return listener == null ? null : new Adapter(listener);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            listener.a(view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            listener.a(imageUri, view, new b_2(failReason));
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            listener.a(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
