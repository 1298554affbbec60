/*
 * Represents one feed post row in a RecyclerView list. The constructor finds every child view,
 * builds two image-loading option sets, turns two theme colors into HTML hex strings, and
 * registers the holder as the click listener for the fan slots, the see-more button, the own-star
 * area, the artist views, the comment areas, the deep-link button and the share icon. Outside code
 * fills the row through bindFans, bindPost, setStarCount, setLikeCount, setPlayerVisible and
 * hideFeedImage. onClick looks up the adapter item at the holder's current position and publishes
 * it in NotzzFragment.notzzBean. It then either redirects to subscribe or login when the post
 * counts as locked, or opens the screen that matches the tapped view.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import quarador.android.a125rkelly.R;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.SuperStarBoardActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.NotzzListAdapter;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.session.SessionTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.share.ShareHelper;
import mobi.quarador.music.standard.util.task.RedirectCheckTask;
import mobi.quarador.music.standard.video.VideoHost;
import com.analytics.EventProperties;
import com.analytics.FanTier;

/**
 * One listener instance serves every clickable child, and onClick tells them apart by view id. The
 * VideoHost methods give video playback code this row's video views.
 */
public final class FeedPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VideoHost {

    /**
     * Holds the "#rrggbb" form of main_color, which bindPost uses to color the user name in HTML
     * captions.
     */
    public String mainColorHex;
    /**
     * Holds the "#rrggbb" form of secondary_color, which bindPost uses for the message text that
     * follows the name.
     */
    public String secondaryColorHex;
    /**
     * Avatar options draw a circular crop and fall back to default_avatar on failure; bindFan and
     * the constructor's own-avatar load use them.
     */
    public DisplayImageOptions avatarOptions;
    public Context context;
    public View rootView;
    public AspectRatioFrameLayout videoLayout;
    public EscapeImageView videoThumbnail;
    public View blurVideoView;
    public ProgressBar videoProgressBar;
    public RelativeLayout feedImageLayout;
    public ProgressBar feedImageProgressBar;
    public ProgressBar feedMusicProgressBar;
    public EscapeImageView feedImage;
    public ImageView feedPlayerImage;
    public View blurView;
    public View feedLockLayout;
    public ConstraintLayout myStarLayout;
    public ImageView myIcon;
    public ImageView mySubIcon;
    public ImageView feedArtistIcon;
    public TextView feedShareTime;
    public TextView feedId;
    public TextView caption;
    public Button deepLink;
    public TextView feedComment3;
    public TextView feedComment2;
    public TextView feedComment1;
    public ImageView feedCommentAvatar3;
    public ImageView feedCommentAvatar2;
    public ImageView feedCommentAvatar1;
    public LinearLayout feedLikeLayout;
    public ImageView feedLikeImage;
    public TextView feedCommentCount;
    public ImageView feedShareSocialImage;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private View blurPlayerView;
    /**
     * Owning adapter; onClick reads the tapped item from it, and the deep-link task receives it.
     */
    private NotzzListAdapter adapter;
    private TextView myStarCount;
    /**
     * Options for post and sticker images; unlike avatarOptions they have no circle display and no
     * failure placeholder.
     */
    private DisplayImageOptions feedImageOptions;
    private ConstraintLayout fanLayout1;
    private ConstraintLayout fanLayout2;
    private ConstraintLayout fanLayout3;
    private ImageView fanIcon1;
    private ImageView fanIcon2;
    private ImageView fanIcon3;
    private ImageView subIcon1;
    private ImageView subIcon2;
    private ImageView subIcon3;
    private TextView fanStarCount1;
    private TextView fanStarCount2;
    private TextView fanStarCount3;
    private ImageView seeMoreFansButton;
    private TextView feedLikeCount;

    public FeedPostViewHolder(NotzzListAdapter listAdapter, View root) {
        super(root);
        adapter = listAdapter;
        context = root.getContext();
        if (feedImageOptions == null) {
            // Caches on disk only, so recycled rows do not keep full bitmaps in memory.
            // resetViewBeforeLoading clears the old image so a reused row never shows the previous
            // post while loading. RGB_565 uses two bytes per pixel instead of four.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            feedImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        if (avatarOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.displayer(new CircleBitmapDisplayer());
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        // toHexString of an ARGB int gives eight digits for an opaque color, and substring(2)
        // drops the alpha pair, e.g. 0xFF3366CC gives "ff3366cc", then "#3366cc".
        mainColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.main_color)).substring(2);
        secondaryColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.secondary_color)).substring(2);
        rootView = root;
        videoLayout = (AspectRatioFrameLayout) root.findViewById(R.id.video_layout);
        videoThumbnail = (EscapeImageView) root.findViewById(R.id.video_thumbnail);
        blurVideoView = root.findViewById(R.id.blur_video);
        // Tries the drawable background first; if setting it throws, falls back to a flat blur
        // color so the constructor still completes.
        try {
            blurVideoView.setBackgroundResource(R.drawable.feed_blur_view);
        }
        catch (Exception e) {
            blurVideoView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_blur_square));
        }
        videoProgressBar = (ProgressBar) root.findViewById(R.id.video_progress_bar);
        feedImageLayout = (RelativeLayout) root.findViewById(R.id.notzz_image_layout);
        feedImageProgressBar = (ProgressBar) root.findViewById(R.id.notzz_image_progress_bar);
        feedMusicProgressBar = (ProgressBar) root.findViewById(R.id.notzz_music_progress_bar);
        feedImage = (EscapeImageView) root.findViewById(R.id.notzz_image);
        feedPlayerImage = (ImageView) root.findViewById(R.id.notzz_player_image);
        blurPlayerView = root.findViewById(R.id.blur_player_view);
        blurView = root.findViewById(R.id.blur_view);
        feedLockLayout = root.findViewById(R.id.feed_lock_layout);

        fanLayout1 = (ConstraintLayout) root.findViewById(R.id.fan_layout_1);
        fanLayout2 = (ConstraintLayout) root.findViewById(R.id.fan_layout_2);
        fanLayout3 = (ConstraintLayout) root.findViewById(R.id.fan_layout_3);

        fanIcon1 = (ImageView) root.findViewById(R.id.fan_icon_1);
        fanIcon2 = (ImageView) root.findViewById(R.id.fan_icon_2);
        fanIcon3 = (ImageView) root.findViewById(R.id.fan_icon_3);

        subIcon1 = (ImageView) root.findViewById(R.id.sub_icon_1);
        subIcon2 = (ImageView) root.findViewById(R.id.sub_icon_2);
        subIcon3 = (ImageView) root.findViewById(R.id.sub_icon_3);

        fanStarCount1 = (TextView) root.findViewById(R.id.fan_star_count_1);
        fanStarCount2 = (TextView) root.findViewById(R.id.fan_star_count_2);
        fanStarCount3 = (TextView) root.findViewById(R.id.fan_star_count_3);

        // The three fan slots share this listener and are told apart by id; the slot index picks
        // the matching superStarList entry in onClick.
        fanLayout1.setOnClickListener(this);
        fanLayout2.setOnClickListener(this);
        fanLayout3.setOnClickListener(this);

        seeMoreFansButton = (ImageView) root.findViewById(R.id.see_more_fans_button);
        ViewUtils.expandTouchArea(seeMoreFansButton, 100, 100, 100, 50);
        seeMoreFansButton.setOnClickListener(this);

        myStarLayout = (ConstraintLayout) root.findViewById(R.id.my_star_layout);
        myIcon = (ImageView) root.findViewById(R.id.my_icon);
        mySubIcon = (ImageView) root.findViewById(R.id.my_sub_icon);
        myStarCount = (TextView) root.findViewById(R.id.my_star_count);
        myStarLayout.setOnClickListener(this);

        // The current user's avatar is loaded once here, not on each bind, so it shows whatever
        // icon the application held when the row was created.
        String myAvatarUrl = SysApplication.getInstance().getMyIcon();
        imageLoader.displayImage(myAvatarUrl, myIcon, avatarOptions);

        feedArtistIcon = (ImageView) root.findViewById(R.id.notzz_artist_icon);
        feedArtistIcon.setOnClickListener(this);
        feedShareTime = (TextView) root.findViewById(R.id.notzz_share_time);
        feedId = (TextView) root.findViewById(R.id.notzz_id);
        root.findViewById(R.id.artist_layout).setOnClickListener(this);
        root.findViewById(R.id.notzz_comment_layout).setOnClickListener(this);
        caption = (TextView) root.findViewById(R.id.caption);
        deepLink = (Button) root.findViewById(R.id.deep_link);
        deepLink.setOnClickListener(this);
        feedComment3 = (TextView) root.findViewById(R.id.notzz_comment_3);
        feedComment2 = (TextView) root.findViewById(R.id.notzz_comment_2);
        feedComment1 = (TextView) root.findViewById(R.id.notzz_comment_1);
        feedCommentAvatar3 = (ImageView) root.findViewById(R.id.notzz_comment_articon_3);
        feedCommentAvatar2 = (ImageView) root.findViewById(R.id.notzz_comment_articon_2);
        feedCommentAvatar1 = (ImageView) root.findViewById(R.id.notzz_comment_articon_1);
        feedLikeLayout = (LinearLayout) root.findViewById(R.id.notzz_like_layout);
        feedLikeImage = (ImageView) root.findViewById(R.id.notzz_like_image);
        feedLikeCount = (TextView) root.findViewById(R.id.notzz_like_count);
        root.findViewById(R.id.notzz_edit_comment_layout).setOnClickListener(this);
        feedCommentCount = (TextView) root.findViewById(R.id.notzz_comment_count);
        // The listener is set by id lookup before the field is assigned on the next line; both
        // refer to the same view.
        root.findViewById(R.id.feed_share_social_image).setOnClickListener(this);
        feedShareSocialImage = (ImageView) root.findViewById(R.id.feed_share_social_image);
        ViewUtils.expandTouchArea(feedShareSocialImage, 50, 50, 50, 50);
    }

    /**
     * VideoHost accessors return the views the constructor found, letting playback code attach to
     * this row without touching the other fields.
     */
    @Override
    public final AspectRatioFrameLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public final EscapeImageView getVideoThumbnail() {
        return videoThumbnail;
    }

    @Override
    public final ProgressBar getVideoProgressBar() {
        return videoProgressBar;
    }

    /**
     * Clears the click and long-click listeners along with hiding the layout, so a recycled row
     * cannot fire a handler bound for an earlier post. It also hides the player with no blur.
     */
    public final void hideFeedImage() {
        feedImageLayout.setVisibility(View.GONE);
        feedImageLayout.setOnClickListener(null);
        feedImageLayout.setOnLongClickListener(null);
        setPlayerVisible(false, false);
    }

    /**
     * In the visible branch, i starts as 0 (View.VISIBLE) and becomes 8 (View.GONE) when no blur
     * is wanted, so the blur follows showBlur while the player image always shows. Hiding also
     * drops listeners on the player image and music progress bar.
     */
    public final void setPlayerVisible(boolean visible, boolean showBlur) {
        int i = 0;
        if (visible) {
            feedPlayerImage.setVisibility(View.VISIBLE);
            View view = blurPlayerView;
            if(!showBlur)i = 8;
            view.setVisibility(i);
        } else {
            feedPlayerImage.setVisibility(View.GONE);
            blurPlayerView.setVisibility(View.GONE);
            feedPlayerImage.setOnClickListener(null);
            feedMusicProgressBar.setOnClickListener(null);
        }
    }

    public final void setStarCount(int i) {
        if (i < 0) i = 0;
        myStarCount.setText(StringFormatUtil.formatCount(i));
        imageLoader.displayImage("drawable://" + (i > 0 ? R.drawable.superstar : R.drawable.notzz_unlike), feedLikeImage);
    }

    /**
     * Writes the raw integer without the formatCount shortening that star counts get.
     */
    public final void setLikeCount(int likeCount) {
        feedLikeCount.setText(String.valueOf(likeCount));
    }

    /**
     * A null list is treated like an empty one. With two entries, slots 1 and 2 are bound, slot 3
     * is hidden and see-more shows. With zero entries, the final block also hides slot 1, which
     * the earlier branches never touch, so a recycled row loses every slot.
     */
    public final void bindFans(List<SuperStar> list) {
        int size = list == null ? 0 : list.size();
        if (size > 0) bindFan(fanLayout1, fanIcon1, subIcon1, fanStarCount1, list.get(0));
        seeMoreFansButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size > 1) {
            bindFan(fanLayout2, fanIcon2, subIcon2, fanStarCount2, list.get(1));
            if (size > 2) bindFan(fanLayout3, fanIcon3, subIcon3, fanStarCount3, list.get(2));
            else fanLayout3.setVisibility(View.GONE);
        } else {
            fanLayout2.setVisibility(View.GONE);
            fanLayout3.setVisibility(View.GONE);
        }
        // Needed because slot 1 and the see-more button are otherwise left as the previous bind
        // set them when the list is empty.
        if (size < 1) {
            fanLayout1.setVisibility(View.GONE);
            fanLayout2.setVisibility(View.GONE);
            fanLayout3.setVisibility(View.GONE);
            seeMoreFansButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one comment line. A sticker comment, where articon is a URL or drawable, shows the
     * image and only the bold name. Otherwise the image is hidden and the text comes either from
     * the plain message or, when rawMsg holds content, from F2FUtil's renderer.
     */
    public final void bindPost(TextView tv, ImageView iv, CommentBean json) {
        String captionHtml;
        long id = json.userId;
        String userName = BoostDialog.formatUserName(json.nickName, id, json.accountType);
        // The name is HTML-encoded before it is wrapped in bold and font tags, so characters like
        // < in a nickname appear literally instead of being parsed as markup.
        String userNameHtml = "<b><font color='" + mainColorHex + "'>" + TextUtils.htmlEncode(userName) + "</font></b>";
        String imageUrl = json.articon;
        if (StickerManager.isUrlOrDrawable(imageUrl)) {
            iv.setVisibility(View.VISIBLE);
            // Names that are neither http URLs nor drawable references are treated as sticker
            // asset names and mapped to a loadable path.
            if (!imageUrl.startsWith("http") && !imageUrl.startsWith("drawable")) {
                imageUrl = StickerManager.resolveAssetPath(imageUrl);
            }
            imageLoader.displayImage(imageUrl, iv, feedImageOptions);
            tv.setText(Html.fromHtml(userNameHtml));
        } else {
            iv.setVisibility(View.GONE);
            String temp = json.rawMsg;
            if (temp == null) temp = "";
            // A null rawMsg becomes "" above, so both null and the literal "[]" take the
            // plain-message path.
            if (TextUtils.isEmpty(temp) || temp.equals("[]")) {
                // The decoded message is HTML-encoded so user text cannot add markup. The loop
                // below then squeezes any run of three or more newlines down to two, e.g.
                // "a\n\n\n\nb" becomes "a\n\n\nb", then "a\n\nb".
                temp = TextUtils.htmlEncode(StringFormatUtil.decodeText(json.message));
                while (temp.contains("\n\n\n")) temp = temp.replace("\n\n\n", "\n\n");
                // Html.fromHtml collapses whitespace, so newlines become <br> and double spaces
                // keep a visible gap through &nbsp;. This must run after htmlEncode, or the
                // inserted tags would be escaped too.
                temp = temp.replace("\n", "<br>").replace("  ", " &nbsp;");
                captionHtml = userNameHtml + " <font color='" + secondaryColorHex + "'>" + temp + "</font>";
                tv.setText(Html.fromHtml(captionHtml));
            } else {
                tv.setText(F2FUtil.getInstance().renderComment(userName, temp));
            }
        }
        // The text view is made visible on every path, so a row hidden by an earlier bind shows
        // again.
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one fan slot: avatar, formatted star count, sub icon, and visibility. Setting the slot
     * VISIBLE at the end undoes a GONE left by an earlier bind of a shorter list.
     */
    private void bindFan(ConstraintLayout cl, ImageView iv, ImageView subIcon, TextView count, SuperStar superStar) {
        String str = superStar.userIcon;
        // the current user's own avatar comes from the application, not from the list entry
        imageLoader.displayImage(superStar.userId == SysApplication.userId ? SysApplication.getInstance().getMyIcon() : str, iv, avatarOptions);
        // formatCount shares its shortening with setStarCount, so slot and own counts read alike.
        count.setText(StringFormatUtil.formatCount(superStar.starCount));
        boolean isSubscribed = SysApplication.getInstance().isSelfUser(superStar.userId);
        // The sub icon shows when isSelfUser returns true for the fan's id or when the fan's icon
        // string is blank.
        subIcon.setVisibility(isSubscribed || StringFormatUtil.isBlank(str) ? View.VISIBLE : View.GONE);
        cl.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the holder's context is an Activity. A logged-in user goes straight to
     * SubscribeActivity; otherwise the login screen is opened with nextPage naming
     * SubscribeActivity as the destination.
     */
    private void openSubscribeOrLogin() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent;
            if (SysApplication.isLogin) {
                intent = new Intent(activity, SubscribeActivity.class);
            } else {
                intent = new Intent(activity, FanBoardLoginActivity.class);
                intent.putExtra("nextPage", "SubscribeActivity");
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time rather than bind time, so the item matches the row's
        // current place in the adapter. Items that are not Notzz are ignored.
        int pos = getAdapterPosition();
        Object entity = adapter.getItem(pos);
        if (entity instanceof Notzz) {
            Notzz notzz = (Notzz) entity;
            // The tapped post is stored in a static field on every Notzz click, before any branch,
            // even if no screen opens.
            NotzzFragment.notzzBean = notzz;
            long id = notzz.notzzId;
            boolean visible = notzz.isFeedPermitted();
            // lock is true only when the post reports isFeedPermitted and the user is a free user.
            // Every case checks it first and sends such users to subscribe or login instead of the
            // normal action.
            boolean lock = visible && SysApplication.getInstance().isFreeUser();

            switch (v.getId()) {
                // Each fan slot reports its own FanTier and opens the post list filtered to that
                // fan's userId. Index 0, 1 or 2 matches the entry bindFans put into that slot.
                case R.id.fan_layout_1:
                    SysApplication.getInstance().tracker.track("FeedPostBarTap", new EventProperties().withFanTier(id, visible, FanTier.FAN1));
                    if (lock) openSubscribeOrLogin();
                    else NotzzFragment.openNotzzWithBean(context, notzz, ListType.NOTZZ_LIST, notzz.superStarList.get(0).userId);
                    break;

                case R.id.fan_layout_2:
                    SysApplication.getInstance().tracker.track("FeedPostBarTap", new EventProperties().withFanTier(id, visible, FanTier.FAN2));
                    if (lock) openSubscribeOrLogin();
                    else NotzzFragment.openNotzzWithBean(context, notzz, ListType.NOTZZ_LIST, notzz.superStarList.get(1).userId);
                    break;

                case R.id.fan_layout_3:
                    SysApplication.getInstance().tracker.track("FeedPostBarTap", new EventProperties().withFanTier(id, visible, FanTier.FAN3));
                    if (lock) openSubscribeOrLogin();
                    else NotzzFragment.openNotzzWithBean(context, notzz, ListType.NOTZZ_LIST, notzz.superStarList.get(2).userId);
                    break;

                // Logged-in users open the fan board directly. Others get SessionStore flag 1 set
                // to 1 and go to login with SuperStarBoardActivity as nextPage. Both intents carry
                // notzzId.
                case R.id.see_more_fans_button:
                    SysApplication.getInstance().tracker.track("FeedPostBarTap", new EventProperties().withFanTier(id, visible, FanTier.MORE));
                    if (lock) openSubscribeOrLogin();
                    else {
                        AnalyticsTracker.logEvent("SUPERSTAR_FANBOARD", "1");
                        SessionTracker.getInstance().track();
                        long notzzId = notzz.notzzId;
                        Intent intent;
                        if (SysApplication.isLogin) {
                            intent = new Intent(context, SuperStarBoardActivity.class);
                        } else {
                            SessionStore.getInstance().flags.put(1, 1);
                            intent = new Intent(context, FanBoardLoginActivity.class);
                            intent.putExtra("nextPage", "SuperStarBoardActivity");
                        }
                        intent.putExtra("notzzId", notzzId);
                        context.startActivity(intent);
                    }
                    break;

                // Apart from tracking, the artist icon only acts for locked posts; unlocked taps
                // do nothing more.
                case R.id.notzz_artist_icon:
                    SysApplication.getInstance().tracker.track("FeedPostPortraitTap", new EventProperties().withNotzzId(id).withFeedVisible(visible));
                    if (lock) openSubscribeOrLogin();
                    break;

                // The artist area and the comment area share one handler, so both log the same
                // bubble event and open the comment screen.
                case R.id.artist_layout:
                case R.id.notzz_comment_layout:
                    SysApplication.getInstance().tracker.track("FeedPostBubbleTap", new EventProperties().withNotzzId(id).withFeedVisible(visible));
                    if (lock) openSubscribeOrLogin();
                    else {
                        SysApplication.getInstance();
                        SysApplication.trackAFSong("notzz_comment_v", "v", "" + notzz.notzzId);
                        AnalyticsTracker.logEvent("ViewAllComments");
                        openCommentScreen();
                    }
                    break;

                // Analytics are flushed before the redirect task starts, and the task receives the
                // link after normalizeLink fixes a capitalized scheme.
                case R.id.deep_link:
                    SysApplication.getInstance().tracker.track("FeedPostCTATap", new EventProperties().withNotzzId(id).withFeedVisible(visible));
                    if (lock) openSubscribeOrLogin();
                    else {
                        AnalyticsTracker.logEvent("goTimes");
                        AnalyticsTracker.flush();
                        new RedirectCheckTask(adapter).execute(new String[] { normalizeLink(notzz) });
                    }
                    break;

                // Same tracking event as the comment bubble, but the song event is tagged "c"
                // instead of "v" and a different analytics event name is logged before the comment
                // screen opens.
                case R.id.notzz_edit_comment_layout:
                    SysApplication.getInstance().tracker.track("FeedPostBubbleTap", new EventProperties().withNotzzId(id).withFeedVisible(visible));
                    if (lock) openSubscribeOrLogin();
                    else {
                        SysApplication.getInstance();
                        SysApplication.trackAFSong("notzz_comment_c", "c", "" + notzz.notzzId);
                        AnalyticsTracker.logEvent("CommentButton");
                        openCommentScreen();
                    }
                    break;

                // Share tracking is sent immediately and takes lock, post id and type from
                // AnalyticsTracker, not from this notzz. Sharing happens only when the post has a
                // non-empty tag.
                case R.id.feed_share_social_image:
                    SysApplication.getInstance().tracker.trackImmediate(
                            "FeedPostShareTap",
                            new EventProperties()
                                    .withProperty("lock", Boolean.valueOf(AnalyticsTracker.isLocked()))
                                    .withProperty("postid", AnalyticsTracker.getPostId())
                                    .withProperty("type", AnalyticsTracker.getPostType())
                    );
                    if (lock) openSubscribeOrLogin();
                    else {
                        String tag = notzz.tag;
                        if (!TextUtils.isEmpty(tag)) {
                            ShareHelper.init();
                            ShareHelper.share(tag, MainActivity.getCurrent());
                        }
                    }
                    break;

                // Taps with no case of their own, such as my_star_layout, which the constructor
                // registers, only trigger the locked redirect.
                default:
                    if (lock) openSubscribeOrLogin();
                    break;
            }
        }
    }

    public static String normalizeLink(Notzz notzz) {
        String temp = notzz.deepLink;
        if (!TextUtils.isEmpty(temp) && temp.startsWith("Http")) {
            temp = temp.replaceFirst("Http", "http");
        }
        return temp;
    }

    /**
     * Unlike openSubscribeOrLogin, this starts the activity from the context without checking that
     * it is an Activity. Before falling back to login, it sets SessionStore flag 1 to 1 and names
     * CommentActivity as nextPage. No extras are added for the comment screen itself.
     */
    private void openCommentScreen() {
        Intent intent;
        if (SysApplication.isLogin) {
            intent = new Intent(context, CommentActivity.class);
        } else {
            SessionStore.getInstance().flags.put(1, 1);
            intent = new Intent(context, FanBoardLoginActivity.class);
            intent.putExtra("nextPage", "CommentActivity");
        }
        context.startActivity(intent);
    }
}
