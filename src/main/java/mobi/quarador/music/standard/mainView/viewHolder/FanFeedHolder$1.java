/*
 * Reacts to the result of an image load for one feed item by switching the holder's image progress
 * bar. A delivered image hides the bar, and a failed load shows it again.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.domain.FanFeedItem;

public final class FanFeedHolder$1 extends BaseControllerListener {

   final FanFeedHolder holder;
   final FanFeedItem feedItem;
    public FanFeedHolder$1(FanFeedHolder holder, FanFeedItem feedItem)
    {
        super();
        this.holder = holder;
        this.feedItem = feedItem;
    }

    @Override
    public final void onFinalImageSet(String s, Object obj, Animatable animatable)
    {
        obj = (ImageInfo)obj;
        super.onFinalImageSet(s, obj, animatable);
        // The bar stays visible only for an item whose mediaType is 1 and whose videoFlag is 3.
        // For example, mediaType 1 with videoFlag 2 hides it. Both values come from the item
        // captured when the listener was built.
        if(obj != null && (feedItem.mediaType != 1 || feedItem.videoFlag != 3))
            holder.imageProgressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(String s, Throwable obj)
    {
        super.onFailure(s, obj);
        new StringBuilder("throwable = ").append(obj);
        holder.imageProgressBar.setVisibility(View.VISIBLE);
    }
}
