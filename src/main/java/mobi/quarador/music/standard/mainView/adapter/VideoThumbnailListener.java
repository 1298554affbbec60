/*
 * Fresco listener for a video post's thumbnail. When the final image is set, it picks the
 * thumbnail height by orientation: images wider than tall use the app's cover size, others use the
 * portrait video height, which is also applied to the sibling blur view. It then asks the shared
 * video controller, if there is one, to show video on this holder. Failure and release only call
 * the base listener.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.video.VideoController;
import mobi.quarador.music.standard.video.VideoPlayerManager;

final class VideoThumbnailListener
  extends BaseControllerListener<ImageInfo>
{
  final NotzzListAdapter adapter;
  final FeedPostViewHolder holder;
  
  VideoThumbnailListener(NotzzListAdapter adapter, FeedPostViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
  {
    super.onFinalImageSet(id, imageInfo, animatable);
    if (imageInfo != null)
    {
      int i = imageInfo.getWidth();
      int j = imageInfo.getHeight();
      EscapeImageView thumbnail = holder.videoThumbnail;
      ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
      // Square images take the portrait branch; e.g. 1280×720 uses the cover size, while 720×1280
      // or 720×720 uses the portrait height.
      if (i > j)
      {
        layoutParams.height = SysApplication.getInstance().getCoverSizePx();
      }
      else
      {
        layoutParams.height = SysApplication.getInstance().portraitVideoHeight;
        ViewParent parent = thumbnail.getParent();
        if ((parent != null) && ((parent instanceof View)))
        {
          View blurVideo = ((View)parent).findViewById(R.id.blur_video);
          if (blurVideo != null) {
            // The blur view gets the same LayoutParams object as the thumbnail, so the two share
            // one height.
            blurVideo.setLayoutParams(layoutParams);
          }
        }
      }
      thumbnail.setLayoutParams(layoutParams);
      VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
      if (playerManager != null)
      {
        VideoController controller = playerManager.videoController;
        if (controller != null) {
          controller.showVideoOnHolder(true, holder);
        }
      }
    }
  }
  
  @Override
  public final void onFailure(String id, Throwable throwable)
  {
    super.onFailure(id, throwable);
  }
  
  @Override
  public final void onRelease(String id)
  {
    super.onRelease(id);
  }
}
