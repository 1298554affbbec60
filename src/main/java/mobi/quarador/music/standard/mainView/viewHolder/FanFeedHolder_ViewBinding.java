/*
 * Binds the views of a FanFeedHolder's item layout to the holder's fields, and wires nine
 * clickable views to the holder's single onClick method. The constructor does every lookup at
 * once. Each required lookup throws if its id is missing from the source layout, and each typed
 * lookup or cast throws if the view has another class. Views that get listeners are also kept in
 * private fields here, because unbind needs them to clear those listeners after it has nulled the
 * target's fields. Construct once per bound view, then call unbind at most once; a second call
 * throws.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer.AspectRatioFrameLayout;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;

/**
 * The type bound lets one binding serve FanFeedHolder subclasses, since every assignment goes to a
 * field declared on FanFeedHolder.
 */
public class FanFeedHolder_ViewBinding<T extends FanFeedHolder> implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The view behind target.videoLayout, kept separately so that unbind can remove its click
   * listener after the target field is cleared.
   */
  private View videoLayoutView;

  private View videoThumbnailView;

  private View fanLayout1View;

  private View fanLayout2View;

  private View fanLayout3View;

  private View seeMoreFansButtonView;

  private View deepLinkView;

  /**
   * No target field mirrors this view, so this private reference is the only way unbind can reach
   * it to drop its listener; the same holds for commentLayoutView.
   */
  private View editCommentLayoutView;

  private View commentLayoutView;

  public FanFeedHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.videoGroupView = Utils.findRequiredViewAsType(source, R.id.video_group_view, "field 'videoGroupView'", RelativeLayout.class);
    // Reused for each view that needs both a field and a listener, so the found view can be cast,
    // stored and wired in turn.
    View view;
    // The lookup is split from the cast so the untyped view can be kept for listener cleanup;
    // castView then throws if the layout supplies something other than an AspectRatioFrameLayout.
    view = Utils.findRequiredView(source, R.id.video_layout, "field 'videoLayout' and method 'onClick'");
    target.videoLayout = Utils.castView(view, R.id.video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
    videoLayoutView = view;
    // The listener captures the final target parameter, so the holder stays reachable from the
    // view until unbind clears the listener. Every wired view forwards to the same onClick, which
    // must tell clicks apart by the view passed in.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_thumbnail, "field 'videoThumbnail' and method 'onClick'");
    target.videoThumbnail = Utils.castView(view, R.id.video_thumbnail, "field 'videoThumbnail'", EscapeImageView.class);
    videoThumbnailView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.videoProgressBar = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'videoProgressBar'", ProgressBar.class);
    target.videoShiningStar = Utils.findRequiredViewAsType(source, R.id.video_shining_star_image, "field 'videoShiningStar'", ImageView.class);
    // Untyped lookup: the field only needs a plain View, so no class check is made.
    target.videoBlurView = Utils.findRequiredView(source, R.id.blur_video, "field 'videoBlurView'");
    target.imageGroupView = Utils.findRequiredViewAsType(source, R.id.image_group_view, "field 'imageGroupView'", RelativeLayout.class);
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.image_main_view, "field 'mainImage'", EscapeImageView.class);
    target.imageBlurView = Utils.findRequiredView(source, R.id.image_blur_view, "field 'imageBlurView'");
    target.imageLockLayout = Utils.findRequiredView(source, R.id.image_lock_layout, "field 'imageLockLayout'");
    target.imageProgressBar = Utils.findRequiredViewAsType(source, R.id.image_progress_bar, "field 'imageProgressBar'", ProgressBar.class);
    target.imageShiningStar = Utils.findRequiredViewAsType(source, R.id.image_shining_star_image, "field 'imageShiningStar'", ImageView.class);
    // The chained assignment stores one view in both the holder field and the local, since the
    // field is a plain View and no cast is needed.
    target.fanLayout1 = view = Utils.findRequiredView(source, R.id.fan_layout_1, "field 'fanLayout1' and method 'onClick'");
    fanLayout1View = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.fanLayout2 = view = Utils.findRequiredView(source, R.id.fan_layout_2, "field 'fanLayout2' and method 'onClick'");
    fanLayout2View = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.fanLayout3 = view = Utils.findRequiredView(source, R.id.fan_layout_3, "field 'fanLayout3' and method 'onClick'");
    fanLayout3View = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    // Unlike the three fan layouts, the holder's own star layout gets no click listener.
    target.myStarLayout = Utils.findRequiredView(source, R.id.my_star_layout, "field 'myStarLayout'");
    target.fanIcon1 = Utils.findRequiredViewAsType(source, R.id.fan_icon_1, "field 'fanIcon1'", ImageView.class);
    target.fanIcon2 = Utils.findRequiredViewAsType(source, R.id.fan_icon_2, "field 'fanIcon2'", ImageView.class);
    target.fanIcon3 = Utils.findRequiredViewAsType(source, R.id.fan_icon_3, "field 'fanIcon3'", ImageView.class);
    target.myIcon = Utils.findRequiredViewAsType(source, R.id.my_icon, "field 'myIcon'", ImageView.class);
    target.subIcon1 = Utils.findRequiredViewAsType(source, R.id.sub_icon_1, "field 'subIcon1'", ImageView.class);
    target.subIcon2 = Utils.findRequiredViewAsType(source, R.id.sub_icon_2, "field 'subIcon2'", ImageView.class);
    target.subIcon3 = Utils.findRequiredViewAsType(source, R.id.sub_icon_3, "field 'subIcon3'", ImageView.class);
    target.mySubIcon = Utils.findRequiredViewAsType(source, R.id.my_sub_icon, "field 'mySubIcon'", ImageView.class);
    target.fanStarCount1 = Utils.findRequiredViewAsType(source, R.id.fan_star_count_1, "field 'fanStarCount1'", TextView.class);
    target.fanStarCount2 = Utils.findRequiredViewAsType(source, R.id.fan_star_count_2, "field 'fanStarCount2'", TextView.class);
    target.fanStarCount3 = Utils.findRequiredViewAsType(source, R.id.fan_star_count_3, "field 'fanStarCount3'", TextView.class);
    target.myStarCount = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'myStarCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.see_more_fans_button, "field 'seeMoreFansButton' and method 'onClick'");
    // Typed as ImageView on the target, so a layout change to another widget type fails here at
    // bind time rather than later at use.
    target.seeMoreFansButton = Utils.castView(view, R.id.see_more_fans_button, "field 'seeMoreFansButton'", ImageView.class);
    seeMoreFansButtonView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.artistIcon = Utils.findRequiredViewAsType(source, R.id.notzz_artist_icon, "field 'artistIcon'", ImageView.class);
    target.shareTime = Utils.findRequiredViewAsType(source, R.id.notzz_share_time, "field 'shareTime'", TextView.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.notzz_id, "field 'idView'", TextView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deep_link, "field 'deepLinkButton' and method 'onClick'");
    target.deepLinkButton = Utils.castView(view, R.id.deep_link, "field 'deepLinkButton'", Button.class);
    deepLinkView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    // The comment rows are bound in the order 3, 2, 1; order has no effect, because each id is
    // resolved on its own.
    target.commentTextView3 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_3, "field 'commentTextView3'", TextView.class);
    target.commentTextView2 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_2, "field 'commentTextView2'", TextView.class);
    target.commentTextView1 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_1, "field 'commentTextView1'", TextView.class);
    target.commentArticonView3 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_articon_3, "field 'commentArticonView3'", ImageView.class);
    target.commentArticonView2 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_articon_2, "field 'commentArticonView2'", ImageView.class);
    target.commentArticonView1 = Utils.findRequiredViewAsType(source, R.id.notzz_comment_articon_1, "field 'commentArticonView1'", ImageView.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.notzz_like_layout, "field 'likeLayout'", LinearLayout.class);
    target.likeImage = Utils.findRequiredViewAsType(source, R.id.notzz_like_image, "field 'likeImage'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_count, "field 'likeCount'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_count, "field 'commentCount'", TextView.class);
    // Only a listener is attached here. The holder has no field for this layout, so the
    // description string names just the method.
    view = Utils.findRequiredView(source, R.id.notzz_edit_comment_layout, "method 'onClick'");
    editCommentLayoutView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notzz_comment_layout, "method 'onClick'");
    commentLayoutView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local so that the null check and the clearing below work on one
    // reference.
    T target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled private
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the holder's fields drops its references to the item views, so the holder no longer
    // points at views after unbinding.
    target.videoGroupView = null;
    target.videoLayout = null;
    target.videoThumbnail = null;
    target.videoProgressBar = null;
    target.videoShiningStar = null;
    target.videoBlurView = null;
    target.imageGroupView = null;
    target.mainImage = null;
    target.imageBlurView = null;
    target.imageLockLayout = null;
    target.imageProgressBar = null;
    target.imageShiningStar = null;
    target.fanLayout1 = null;
    target.fanLayout2 = null;
    target.fanLayout3 = null;
    target.myStarLayout = null;
    target.fanIcon1 = null;
    target.fanIcon2 = null;
    target.fanIcon3 = null;
    target.myIcon = null;
    target.subIcon1 = null;
    target.subIcon2 = null;
    target.subIcon3 = null;
    target.mySubIcon = null;
    target.fanStarCount1 = null;
    target.fanStarCount2 = null;
    target.fanStarCount3 = null;
    target.myStarCount = null;
    target.seeMoreFansButton = null;
    target.artistIcon = null;
    target.shareTime = null;
    target.idView = null;
    target.caption = null;
    target.deepLinkButton = null;
    target.commentTextView3 = null;
    target.commentTextView2 = null;
    target.commentTextView1 = null;
    target.commentArticonView3 = null;
    target.commentArticonView2 = null;
    target.commentArticonView1 = null;
    target.likeLayout = null;
    target.likeImage = null;
    target.likeCount = null;
    target.commentCount = null;

    // Listeners are removed before the references are dropped; each removal also releases the
    // anonymous listener and the target it captured.
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    videoThumbnailView.setOnClickListener(null);
    videoThumbnailView = null;
    fanLayout1View.setOnClickListener(null);
    fanLayout1View = null;
    fanLayout2View.setOnClickListener(null);
    fanLayout2View = null;
    fanLayout3View.setOnClickListener(null);
    fanLayout3View = null;
    seeMoreFansButtonView.setOnClickListener(null);
    seeMoreFansButtonView = null;
    deepLinkView.setOnClickListener(null);
    deepLinkView = null;
    editCommentLayoutView.setOnClickListener(null);
    editCommentLayoutView = null;
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;

    // Marks the binding as cleared, which makes any later unbind throw.
    this.target = null;
  }
}
