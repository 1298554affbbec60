/*
 * Fresco listener for a post's main photo. On failure it keeps the image progress bar visible.
 * When the final image arrives, it hides the progress bar and shows the music player button if the
 * post has an http music URL. For the first bound post only, it also records first-photo load
 * timing and a once-per-session counter.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;

final class PhotoLoadListener
  extends BaseControllerListener<ImageInfo>
{
  final NotzzListAdapter adapter;
  final FeedPostViewHolder holder;
  final int position;
  final Notzz bean;
  
  PhotoLoadListener(NotzzListAdapter adapter, FeedPostViewHolder holder, int position, Notzz bean)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
    this.bean = bean;
  }
  
  @Override
  public final void onFailure(String id, Throwable throwable)
  {
    super.onFailure(id, throwable);
    holder.feedImageProgressBar.setVisibility(View.VISIBLE);
  }
  
  @Override
  public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
  {
    super.onFinalImageSet(id, imageInfo, animatable);
    if (imageInfo != null)
    {
      // position was captured at bind time and is compared with the first bound position, so only
      // that row's load is logged.
      if (position == adapter.firstBoundPosition)
      {
        SysApplication.getInstance().logInitTime("NotzzListAdapter", "first notzz photo - onLoadingComplete()");
        SysApplication.putTrackingValue("R30", 1);
        SysApplication application = SysApplication.getInstance();
        // The "notzz_loaded_session" page flag lets countEvent fire at most once while the flag
        // stays in the map.
        if (!application.pageFlags.containsKey("notzz_loaded_session"))
        {
          SysApplication.countEvent("notzz_loaded_session");
          application.pageFlags.put("notzz_loaded_session", Boolean.valueOf(true));
        }
      }
      // Posts with resType 1 and feedState 3 keep the progress bar shown after loading.
      if ((bean.resType != 1) || (bean.feedState != 3)) {
        holder.feedImageProgressBar.setVisibility(View.GONE);
      }
      boolean hasMusic = (bean.music != null) && (bean.music.startsWith("http"));
      boolean isLocked = (bean.isFeedPermitted()) && (SysApplication.getInstance().isFreeUser());
      holder.setPlayerVisible(hasMusic, isLocked);
    }
  }
}
