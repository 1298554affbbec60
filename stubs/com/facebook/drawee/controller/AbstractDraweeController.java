// Stands in for Fresco's controller: loads its request's image into a drawee view with the served Universal Image Loader.
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.concurrent.atomic.AtomicInteger;

public class AbstractDraweeController {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final String id = "controller_" + COUNT.incrementAndGet();
    private final ImageRequest imageRequest;
    private final BaseControllerListener<? super ImageInfo> listener;

    public AbstractDraweeController(ImageRequest imageRequest, BaseControllerListener<? super ImageInfo> listener) {
        this.imageRequest = imageRequest;
        this.listener = listener;
    }

    /** Shows the image in view and tells the listener when it is set or has failed. */
    public void attach(ImageView view) {
        if (imageRequest == null) {
            return;
        }
        try {
            ImageLoader.getInstance().displayImage(imageRequest.getSourceUri().toString(), view,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                            if (listener != null) {
                                listener.onFinalImageSet(id, new ImageInfo(bitmap.getWidth(), bitmap.getHeight()), null);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String uri, View v, FailReason reason) {
                            if (listener != null) {
                                listener.onFailure(id, reason.getCause());
                            }
                        }
                    });
        } catch (IllegalStateException notInitialized) {
            if (listener != null) {
                listener.onFailure(id, notInitialized);
            }
        }
    }

    /** Tells the listener that the view let go of this controller's image. */
    public void detach() {
        if (listener != null) {
            listener.onRelease(id);
        }
    }
}
