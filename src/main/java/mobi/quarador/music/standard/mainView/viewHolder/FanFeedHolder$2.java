/*
 * Resizes the holder's video thumbnail once its image has loaded, picking a height from the
 * image's shape. Release and failure only pass through to the base listener. The holder is
 * captured at construction, so the listener changes whichever thumbnail view that holder owns.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.application.SysApplication;

public final class FanFeedHolder$2 extends BaseControllerListener {

    final FanFeedHolder holder;
    public FanFeedHolder$2(FanFeedHolder holder)
    {
        super();
        this.holder = holder;
    }

    @Override
    public final void onFinalImageSet(String id, Object obj, Animatable animatable)
    {
        obj = (ImageInfo)obj;
        super.onFinalImageSet(id, obj, animatable);
        if(obj != null)
        {
            int w = ((ImageInfo) (obj)).getWidth();
            int h = ((ImageInfo) (obj)).getHeight();
            ViewGroup.LayoutParams lp = holder.videoThumbnail.getLayoutParams();
            // Images wider than they are tall get the application's cover size in pixels. Square
            // and tall images get portraitVideoHeight. For example, 1280x720 takes the cover size,
            // while 720x720 and 720x1280 take the portrait height.
            if(w > h)
            {
                lp.height = SysApplication.getInstance().getCoverSizePx();
            } else
            {
                lp.height = SysApplication.getInstance().portraitVideoHeight;
            }
            (new StringBuilder("id: ")).append(id).append(", h: ").append(lp.height);
            // Only the height changes. The width keeps whatever the layout already set, and
            // passing the params back makes the view lay itself out again.
            holder.videoThumbnail.setLayoutParams(lp);
        }
    }

    @Override
    public final void onRelease(String s)
    {
        super.onRelease(s);
    }

    @Override
    public final void onFailure(String id, Throwable throwable)
    {
        super.onFailure(id, throwable);
        (new StringBuilder("showVideoThumbnail - onFailure - throwable: ")).append(throwable);
    }

}
