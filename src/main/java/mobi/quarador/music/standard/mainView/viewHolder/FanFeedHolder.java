/*
 * Fills one fan-feed row of a RecyclerView, with ButterKnife injecting its views. Public bind
 * methods turn captions and comments into small HTML strings coloured with the two theme colours,
 * which are shown through Html.fromHtml. Avatars and comment images are loaded with Universal
 * Image Loader, using options built in the constructor. One click handler first sends free users
 * to a subscription or login screen when the item needs a subscription. Otherwise it opens detail
 * pages or the fan board, or starts a redirect check for deep links. The holder also hands its
 * video views to playback code through VideoHost.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.FanFeedItem;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.FanFeedAdapter;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.Navigator;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.task.DelayListener;
import mobi.quarador.music.standard.util.task.DelayTask;
import mobi.quarador.music.standard.util.task.RedirectCheckTask;
import mobi.quarador.music.standard.video.VideoHost;

public class FanFeedHolder extends RecyclerView.ViewHolder implements VideoHost {

    /**
     * Comes from the root view in the constructor and is used for strings, intents, dialogs and
     * colours.
     */
    Context context;
    @BindView(R.id.image_main_view)
    public EscapeImageView mainImage;
    @BindView(R.id.image_blur_view)
    public View imageBlurView;
    @BindView(R.id.image_progress_bar)
    public ProgressBar imageProgressBar;
    @BindView(R.id.image_lock_layout)
    public View imageLockLayout;
    @BindView(R.id.image_group_view)
    public RelativeLayout imageGroupView;
    @BindView(R.id.video_layout)
    public AspectRatioFrameLayout videoLayout;
    @BindView(R.id.video_thumbnail)
    public EscapeImageView videoThumbnail;
    /**
     * Package-private, and exposed to playback code through getVideoProgressBar.
     */
    @BindView(R.id.video_progress_bar)
    ProgressBar videoProgressBar;
    @BindView(R.id.blur_video)
    public View videoBlurView;
    @BindView(R.id.video_group_view)
    public RelativeLayout videoGroupView;

    /**
     * Slots for up to three top fans. bindFan hides a slot when it gets no fan for it.
     */
    @BindView(R.id.fan_layout_1)
    public View fanLayout1;
    @BindView(R.id.fan_layout_2)
    public View fanLayout2;
    @BindView(R.id.fan_layout_3)
    public View fanLayout3;

    @BindView(R.id.see_more_fans_button)
    public ImageView seeMoreFansButton;
    @BindView(R.id.deep_link)
    public Button deepLinkButton;
    @BindView(R.id.my_star_layout)
    View myStarLayout;
    @BindView(R.id.my_icon)
    public ImageView myIcon;
    @BindView(R.id.my_sub_icon)
    public ImageView mySubIcon;
    @BindView(R.id.my_star_count)
    public TextView myStarCount;


    @BindView(R.id.fan_icon_1)
    public ImageView fanIcon1;

    @BindView(R.id.sub_icon_1)
    public ImageView subIcon1;

    @BindView(R.id.fan_star_count_1)
    public TextView fanStarCount1;

    @BindView(R.id.fan_icon_2)
    public ImageView fanIcon2;

    @BindView(R.id.sub_icon_2)
    public ImageView subIcon2;

    @BindView(R.id.fan_star_count_2)
    public TextView fanStarCount2;

    @BindView(R.id.fan_icon_3)
    public ImageView fanIcon3;

    @BindView(R.id.sub_icon_3)
    public ImageView subIcon3;

    @BindView(R.id.fan_star_count_3)
    public TextView fanStarCount3;


    @BindView(R.id.notzz_share_time)
    public TextView shareTime;
    @BindView(R.id.notzz_artist_icon)
    public ImageView artistIcon;
    @BindView(R.id.notzz_id)
    TextView idView;
    @BindView(R.id.caption)
    TextView caption;
    @BindView(R.id.notzz_like_layout)
    LinearLayout likeLayout;
    @BindView(R.id.notzz_like_image)
    public ImageView likeImage;
    @BindView(R.id.notzz_like_count)
    public TextView likeCount;
    @BindView(R.id.notzz_comment_count)
    public TextView commentCount;
    @BindView(R.id.notzz_comment_articon_1)
    public ImageView commentArticonView1;
    @BindView(R.id.notzz_comment_articon_2)
    public ImageView commentArticonView2;
    @BindView(R.id.notzz_comment_articon_3)
    public ImageView commentArticonView3;
    @BindView(R.id.notzz_comment_1)
    public TextView commentTextView1;
    @BindView(R.id.notzz_comment_2)
    public TextView commentTextView2;
    @BindView(R.id.notzz_comment_3)
    public TextView commentTextView3;

    @BindView(R.id.video_shining_star_image)
    ImageView videoShiningStar;
    @BindView(R.id.image_shining_star_image)
    ImageView imageShiningStar;

    //------------------------------------------------------------
    public ImageLoader imageLoader;
    public View rootView;
    /**
     * Circular avatars cached on disk only, in RGB_565, with the default avatar shown for an empty
     * URI, while loading and on failure.
     */
    public DisplayImageOptions avatarOptions;

    //------------------------------------------------------------
    private String mainColorHex;
    /**
     * Both colour strings take the form #rrggbb. They are built once in the constructor and
     * spliced into font tags.
     */
    private String secondaryColorHex;
    /**
     * Used to look up the clicked item by adapter position, and handed to RedirectCheckTask.
     */
    private FanFeedAdapter feedAdapter;

    /**
     * Holds the feed id armed by a first tap on the video, or 0 when nothing is pending. A second
     * tap on the same feed clears it, which stops the pending detail page from opening.
     */
    long currentFeedId;

    //--------------------------------------------------------------------------
    public FanFeedHolder(FanFeedAdapter fanFeedAdapter, View view) {

        super(view);
        // Must run before any bound view is touched. Otherwise seeMoreFansButton and myIcon below
        // would still be null.
        ButterKnife.bind(this, view);

        // display options for avatars
        if (null == avatarOptions) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.default_avatar);
            builder.showImageOnLoading(R.drawable.default_avatar);
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.displayer(new CircleBitmapDisplayer());
            // IN_SAMPLE_INT shrinks the decoded bitmap by a whole-number factor. RGB_565 keeps two
            // bytes per pixel and no alpha.
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        // display options for sticker images in comments
        if (null == feedImageOptions) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            // Clears the view before each load, so a recycled row does not briefly show the
            // previous comment's image.
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            // Rotates images according to their EXIF orientation.
            builder.considerExifParams(true);
            feedImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        //---------------------------------------------------
        imageLoader = ImageLoader.getInstance();

        feedAdapter = fanFeedAdapter;

        rootView = view;
        context = view.getContext();

        // getColor returns an ARGB int. For an opaque colour, toHexString gives eight digits and
        // substring(2) drops the alpha byte. For example, 0xFF3366CC becomes "ff3366cc" and then
        // "#3366cc". A colour with zero alpha would give fewer digits and lose colour digits too.
        mainColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.main_color)).substring(2);
        secondaryColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.secondary_color)).substring(2);

        ViewUtils.expandTouchArea(seeMoreFansButton, 100, 100, 100, 50);

        // The user's own icon is loaded once per holder, whatever item is bound to the row later.
        imageLoader.displayImage(SysApplication.getInstance().getMyIcon(), myIcon, avatarOptions);
    }
    //---------------------------------------------------------------------------------------------------

    @Override
    public final AspectRatioFrameLayout getVideoLayout() {
        // These VideoHost accessors give playback code this row's video container, thumbnail and
        // spinner.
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

    //---------------------------------------------------------------------------------------------------
    public final void bindCaption(String authorName, String caption) {


        // When the caption is empty, content stays empty and only the bold author name is shown.
        String content = "";
        if (!TextUtils.isEmpty(caption)) {

            // Repeats until no triple newline is left, because one pass does not collapse long
            // runs. For example, four newlines become three after the first pass and two after the
            // second.
            while (caption.contains("\n\n\n")) {

                caption = caption.replace("\n\n\n", "\n\n");
            }
            // Html.fromHtml treats raw newlines as spaces, so they must become <br> tags to
            // survive.
            caption = caption.replace("\n", "<br>");
            // Html.fromHtml collapses runs of spaces, so the second space of each pair becomes
            // &nbsp;. "a   b" turns into "a &nbsp; b".
            caption = caption.replace("  ", " &nbsp;");

            // Here decodeText runs after the newline and space substitutions. bindUser decodes
            // first.
            content = "<font color='" + secondaryColorHex + "'>" + StringFormatUtil.decodeText(caption) + "</font>";
            content = " " + content;
        }

        String contentHtml = "<b><font color='" + mainColorHex + "'>" + authorName + "</font></b> " + content;
        // Converts any newlines still left, for example ones inside authorName, which is inserted
        // as given.
        contentHtml = contentHtml.replace("\n", "<br>");
        this.caption.setText(Html.fromHtml(contentHtml));
    }

    //---------------------------------------------------------------------------------------------------
    public final void bindUser(TextView tvUsername, ImageView ivUserAvatar, CommentBean comment) {

        // Without a comment, both the name and image views are hidden.
        if (null == comment) {
            tvUsername.setVisibility(View.GONE);
            ivUserAvatar.setVisibility(View.GONE);
        } else {

            String contentHtml, avatarUrl, username;
            String mentions;
            long userId;
            userId = comment.userId;
            username = comment.nickName;
            // Artist comments always show the fixed name string and ignore the stored nickname.
            if (comment.isArtistComment()) {
                username = context.getString(R.string.notzz_name);
            } else {
                // For the signed-in user's own comments, the current local nickname replaces the
                // stored one. The stored nickname is used again if the local one is empty. A
                // userId of 0 or less never matches.
                if (userId > 0 && userId == SysApplication.userId) {
                    username = SysApplication.getInstance().getMyNickName();
                    if (TextUtils.isEmpty(username)) {
                        username = comment.nickName;
                    }
                }
            }
            avatarUrl = comment.articon;
            contentHtml = "<b><font color='" + mainColorHex + "'>" + username + "</font></b>";

            // When articon is a URL or drawable, the avatar view shows that image and the text
            // view shows only the bold name, without the message.
            if (StickerManager.isUrlOrDrawable(avatarUrl)) {
                ivUserAvatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(StickerManager.resolveAssetPath(avatarUrl), ivUserAvatar, feedImageOptions);
                tvUsername.setText(Html.fromHtml(contentHtml));
            } else {
                ivUserAvatar.setVisibility(View.GONE);

                // A null rawMsg is treated like an empty one, so the plain message path below is
                // taken.
                mentions = comment.rawMsg;
                if (null == mentions) {
                    mentions = "";
                }

                //--------------------------------------------------------
                if (!TextUtils.isEmpty(mentions) && !mentions.equals("[]")) {
                    tvUsername.setText(F2FUtil.getInstance().renderComment(username, mentions));
                } else {
                    // The message is decoded first, and the same newline collapsing and space
                    // handling as in bindCaption follow.
                    String content = StringFormatUtil.decodeText(comment.message);
                    while (content.contains("\n\n\n")) {

                        content = content.replace("\n\n\n", "\n\n");
                    }
                    content = content.replace("\n", "<br>");
                    content = content.replace("  ", " &nbsp;");

                    contentHtml = contentHtml + " <font color='" + secondaryColorHex + "'>" + content + "</font>";

                    tvUsername.setText(Html.fromHtml(contentHtml));
                }
            }
            // Reached from both branches, so any non-null comment leaves the name view visible.
            tvUsername.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------------------------------------------------------------------------
    public final void bindFan(View fanlayout, ImageView fanIcon, ImageView subIcon, TextView fanStarCount, SuperStar fan) {
        // A null fan hides the whole slot. The icon, count and sub icon then keep their old state
        // until the slot is shown again.
        if (null == fan) {
            fanlayout.setVisibility(View.GONE);
        } else {
            String imgURL = fan.userIcon;
            // The user's own slot shows the locally stored icon instead of the one in the fan
            // record.
            if (fan.userId == SysApplication.userId) {
                imgURL = SysApplication.getInstance().getMyIcon();
            }

            imageLoader.displayImage(imgURL, fanIcon, avatarOptions);

            fanStarCount.setText(StringFormatUtil.formatCount(fan.starCount));
            //判断是否需要显示订阅图标---------------------------------------------------------------
            boolean showSubIcon = false;
            // The sub icon shows for the user's own entry or when the fan's stored icon is blank.
            // The blank check reads fan.userIcon, not the replaced imgURL.
            if (SysApplication.getInstance().isSelfUser(fan.userId)) {
                showSubIcon = true;
            } else if (StringFormatUtil.isBlank(fan.userIcon)) {
                showSubIcon = true;
            }

            if (showSubIcon) {
                subIcon.setVisibility(View.VISIBLE);
            } else {
                subIcon.setVisibility(View.GONE);
            }
            //----------------------------------------------------------------------------------
            fanlayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One handler serves all eight ids. The subscription gate below applies to every one of them.
     */
    @OnClick({R.id.video_layout, R.id.see_more_fans_button, R.id.deep_link,
            R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3,
            R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout})
    public void onClick(View view) {

        // The item is looked up at click time, so the handler acts on whatever item the row
        // currently shows.
        int position = getAdapterPosition();

        FanFeedItem feedItem = feedAdapter.getItem(position);
        if (null == feedItem) {
            return;
        }

        // Free users tapping a subscription-only item never reach the switch. Logged-in users go
        // straight to SubscribeActivity. Others go to login, with the nextPage extra naming
        // SubscribeActivity.
        if (feedItem.requiresSubscription() && SysApplication.getInstance().isFreeUser()) {

            if (null != context) {
                Intent intent;
                if (SysApplication.isLogin) {
                    intent = new Intent(context, SubscribeActivity.class);
                } else {
                    intent = new Intent(context, FanBoardLoginActivity.class);
                    intent.putExtra("nextPage", "SubscribeActivity");
                }
                context.startActivity(intent);
            }

            return;
        }

        //-------------------------------------------------------------------
        final long feedId = feedItem.feedId;

        switch (view.getId()) {

            //---notzz start-------------------------------------------
            case R.id.notzz_comment_layout:
            // Both comment areas open the same feed detail page.
            case R.id.notzz_edit_comment_layout:
                Navigator.openFeedDetail(context, feedId);
                break;
            //---notzz end-------------------------------------------
            case R.id.video_layout:

                //1. 如果点的是当前视频，则取消“预备播放”状态
                if (currentFeedId == feedId) {
                    //取消打开视频详情的计划任务
                    currentFeedId = 0;

                    // A second tap on the same feed before the 250 ms delay runs out lands here.
                    // For example, taps at 0 ms and 150 ms show the star for 1000 ms and open
                    // nothing.
                    videoShiningStar.setVisibility(View.VISIBLE);

                    DelayTask delayTask = new DelayTask(new DelayListener() {
                        @Override
                        public void onDelayFinished() {

                            videoShiningStar.setVisibility(View.GONE);

                        }
                    });
                    delayTask.execute(1000);
                } else {

                    // A first tap arms this feed. If nothing clears currentFeedId within 250 ms,
                    // the detail page opens.
                    currentFeedId = feedId;

                    DelayTask delayTask = new DelayTask(new DelayListener() {
                        @Override
                        public void onDelayFinished() {
                            // Re-checks the id when the delay ends. A second tap reset it to 0,
                            // and a tap on another feed changed it, and either one cancels this
                            // open.
                            if (currentFeedId == feedId) {

                                currentFeedId = 0;

                                Navigator.openFeedDetail(context, feedId);
                            }
                        }
                    });
                    delayTask.execute(250);
                }
                break;

            case R.id.see_more_fans_button:
                if (null != context) {
                    // Shows the literal text openSuperstarBoard as a short toast.
                    ToastUtil.makeText(context, "openSuperstarBoard", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fan_layout_1:
                // Every fan slot opens the same fan board. The get call throws if superStars has
                // fewer entries than the slot's index.
                feedItem.superStars.get(0);
                Navigator.openFanBoard(context);
                break;
            case R.id.fan_layout_2:
                feedItem.superStars.get(1);
                Navigator.openFanBoard(context);
                break;
            case R.id.fan_layout_3:
                feedItem.superStars.get(2);
                Navigator.openFanBoard(context);
                break;
            case R.id.deep_link:

                // The check task gets the link after normalizeUrl has run. The link may be null or
                // empty.
                new RedirectCheckTask(feedAdapter).execute(normalizeUrl(feedItem));
                break;
        }
    }

    //---------------------------------------------------------------------------
    // Replaces a leading "Http" scheme with lowercase "http".
    public static String normalizeUrl(FanFeedItem feedItem) {

        String deepLink = feedItem.deepLink;
        if (!TextUtils.isEmpty(deepLink) && deepLink.startsWith("Http")) {
            deepLink = deepLink.replaceFirst("Http", "http");
        }

        return deepLink;
    }

    //----------------------------------------------------------------------------------------
    private DisplayImageOptions feedImageOptions;

    public final void bindLongClick(View view, final FanFeedItem feedItem) {
        // Only artists and the item's author get a long-press listener. Everyone else gets null,
        // which removes any listener left on this recycled view by an earlier item.
        if (SysApplication.getInstance().isArtist() || feedItem.authorId == SysApplication.userId) {

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // For a positive feed id, a confirm dialog is shown and false is returned, so
                    // the long press is reported as unhandled. An id of 0 or less returns true
                    // without a dialog.
                    if (feedItem.feedId > 0) {

                        Resources resources = context.getResources();

                        String content = resources.getString(R.string.feed_delete_confirm);
                        String button = resources.getString(R.string.feed_delete_button);

                        DialogUtils.showConfirmDialog(context, content, button, new ActionCallback() {
                            @Override
                            public void onAction() {
                            }
                        });
                        return false;
                    } else {
                        new StringBuilder("deleteNotzzPost: feedId = ").append(feedItem.feedId);
                    }
                    return true;
                }
            });
        } else {
            view.setOnLongClickListener(null);
        }
    }
}
