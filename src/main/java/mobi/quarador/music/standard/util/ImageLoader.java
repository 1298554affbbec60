/*
 * Wraps the shared Universal Image Loader instance so that a list row's image loads with the
 * options fixed at construction. The row's progress bar is shown when the load starts and hidden
 * again when the load succeeds or fails.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads a list row's image through the app's image loader, with the row's progress bar shown meanwhile. */
public final class ImageLoader {
    final Activity activity;
    final DisplayImageOptions options;

    public ImageLoader(Activity activity, DisplayImageOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Tags the image view with the row's position before the load begins. The progressBar may be
     * null; in that case each callback skips it.
     */
    public void displayImage(View row, String url, ImageView imageView, final ProgressBar progressBar, int position) {
        imageView.setTag(position);
        // Goes through the library's shared instance, which has to be configured before the first
        // display call. The same options object applies to every row.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
