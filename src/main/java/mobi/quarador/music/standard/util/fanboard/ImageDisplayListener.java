/*
 * After an image loads, fades its view in over 500 ms, but only the first time each URI completes
 * loading in this process.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Fades a fan's picture in the first time it is shown. */
final class ImageDisplayListener extends SimpleImageLoadingListener {
    /**
     * Static and synchronized, so every listener shares one record. Entries are never removed, so
     * a URI fades in at most once.
     */
    static final Set<String> displayed = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && displayed.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
