/*
 * Binds a fan-feed list in which each item becomes either an image card or a video card, followed
 * by one footer row. `onBindViewHolder` reads a `FanFeedItem` and fills a `FanFeedHolder` with the
 * item's media, up to three fans, the current user's own avatar and star count, a caption, a
 * deep-link button and up to three comments. It also locks premium items for free users. The last
 * adapter position is always the footer, and `getItem` keeps that position out of item lookups.
 * The adapter also resolves redirected links through `onRedirectComplete` and supplies items to
 * the video player through `getVideoAt`.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import quarador.android.a125rkelly.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.FanFeedItem;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.redirect.RedirectListener;
import mobi.quarador.music.standard.video.VideoController;
import mobi.quarador.music.standard.video.VideoItem;
import mobi.quarador.music.standard.video.VideoItemProvider;
import mobi.quarador.music.standard.video.VideoPlayerManager;

public final class FanFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RedirectListener, VideoItemProvider {
    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    public Fragment fragment;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes the caller makes show up here after a notify. A null list makes the adapter report
     * zero rows.
     */
    private List<FanFeedItem> items = new ArrayList();

    public FanFeedAdapter(Context context, List<FanFeedItem> items, Fragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants yields a null holder, so `getItemViewType`
        // must only return those two values.
        switch (viewType) {
            case VIEW_TYPE_FEED:
                return new FanFeedHolder(this, LayoutInflater.from(this.context).inflate(R.layout.fanfeed_cardview, parent, false));
            case VIEW_TYPE_FOOTER:
                return new WrapperViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only feed cards are bound; the footer holder keeps the layout it was inflated with.
        if (viewHolder instanceof FanFeedHolder) {
            final FanFeedHolder holder = (FanFeedHolder) viewHolder;
            FanFeedItem item = items.get(position);
            holder.rootView.setTag(holder);

            boolean isPremiumVideo = item.requiresSubscription();
            // A premium item is locked only for free users; for example, subscribed users see a
            // premium item unblurred.
            boolean mustDisableVideo = isPremiumVideo && SysApplication.getInstance().isFreeUser();
            // An empty video URL makes this an image card, where item.thumbnailUrl is the image. On
            // video cards the same field holds the thumbnail address.
            if (TextUtils.isEmpty(item.getVideoUrl())) {
                holder.videoGroupView.setVisibility(View.GONE);
                String imageUrl = item.thumbnailUrl;
                // Only addresses starting with "http" are loaded; an empty or other value hides
                // the whole image area.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                    ViewGroup.LayoutParams params = holder.imageGroupView.getLayoutParams();
                    // The image area gets the shared portrait video height so image and video
                    // cards line up.
                    params.height = SysApplication.getInstance().portraitVideoHeight;
                    holder.imageGroupView.setLayoutParams(params);
                    holder.imageGroupView.setVisibility(View.VISIBLE);
                    holder.imageProgressBar.setVisibility(View.VISIBLE);
                    holder.bindLongClick(holder.imageGroupView, item);
                    // The progress bar stays on through intermediate progressive frames and goes
                    // away on the final image or on failure, so a failed load does not leave a
                    // spinner.
                    BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public final void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                            holder.imageProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            holder.imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onFailure(String id, Throwable throwable) {
                            holder.imageProgressBar.setVisibility(View.GONE);
                        }
                    };
                    // A `ClassCastException` from the controller setup is logged and swallowed,
                    // leaving the card with its spinner showing.
                    try {
                        holder.mainImage.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build())
                                        .setControllerListener(listener)
                                        .setTapToRetryEnabled(true)
                                        .setAutoPlayAnimations(true)
                                        .build()
                        );
                    } catch (ClassCastException e) {
                        Log.e("FanFeedHolder", "setMainImage ClassCastException e = " + e);
                    }
                } else {
                    holder.imageGroupView.setVisibility(View.GONE);
                }
                // The blur and lock overlays are set on both branches because recycled holders
                // keep the visibility from their previous item.
                if (mustDisableVideo) {
                    holder.imageBlurView.setVisibility(View.VISIBLE);
                    holder.imageLockLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.imageBlurView.setVisibility(View.GONE);
                    holder.imageLockLayout.setVisibility(View.GONE);
                }
            } else {
                holder.imageGroupView.setVisibility(View.GONE);
                holder.videoGroupView.setVisibility(View.VISIBLE);
                holder.bindLongClick(holder.videoLayout, item);
                holder.bindLongClick(holder.videoThumbnail, item);
                // On video cards only the blur is applied; there is no lock layout here, unlike
                // image cards.
                holder.videoBlurView.setVisibility(mustDisableVideo ? View.VISIBLE : View.GONE);
                String url = item.thumbnailUrl;
                new StringBuilder("showVideoThumbnail - url: ").append(url).append(", id: ").append(item.feedId);
                // With an empty thumbnail address nothing is loaded and the video controller is
                // not told about this holder.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        holder.videoThumbnail.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build())
                                        .setAutoPlayAnimations(true)
                                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                            @Override
                                            public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                                // The thumbnail is revealed only after its final
                                                // image arrives.
                                                holder.videoThumbnail.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .build()
                        );
                        // Either the manager or its controller may be absent, in which case the
                        // holder is bound without video. Any exception here or in the thumbnail
                        // setup is logged rather than thrown.
                        VideoPlayerManager videoManager = VideoPlayerManager.getInstance();
                        if (videoManager != null) {
                            VideoController videoController = videoManager.videoController;
                            if (videoController != null) {
                                videoController.showVideoOnHolder(true, holder);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("FanFeedHolder", "showVideoThumbnail Exception:" + e);
                    }
                }
            }

            List<SuperStar> users = item.superStars;
            // A null fan list counts as zero, which hides the see-more button and gives all three
            // fan slots null.
            int userCount = users == null ? 0 : users.size();
            holder.seeMoreFansButton.setVisibility(userCount > 0 ? View.VISIBLE : View.GONE);
            // Fan slots take list entries 0, 1 and 2 in order; a slot past the end of the list
            // receives null.
            holder.bindFan(holder.fanLayout1, holder.fanIcon1, holder.subIcon1, holder.fanStarCount1, userCount > 0 ? users.get(0) : null);
            holder.bindFan(holder.fanLayout2, holder.fanIcon2, holder.subIcon2, holder.fanStarCount2, userCount > 1 ? users.get(1) : null);
            holder.bindFan(holder.fanLayout3, holder.fanIcon3, holder.subIcon3, holder.fanStarCount3, userCount > 2 ? users.get(2) : null);
            String myIcon = SysApplication.getInstance().getMyIcon();
            holder.imageLoader.displayImage(myIcon, holder.myIcon, holder.avatarOptions);
            holder.mySubIcon.setVisibility(SysApplication.getInstance().isSubscribed() ? View.VISIBLE : View.GONE);
            // A negative star count is clamped to 0 before display, so -3 shows as the zero count
            // with the unlike icon.
            int starCount = item.starCount;
            if (starCount < 0) {
                starCount = 0;
            }
            holder.myStarCount.setText(StringFormatUtil.formatCount(starCount));
            holder.imageLoader.displayImage("drawable://" + (starCount > 0 ? R.drawable.superstar : R.drawable.notzz_unlike), holder.likeImage);
            // Premium items show a fixed badge drawable in place of the poster's avatar.
            holder.imageLoader.displayImage(isPremiumVideo ? "drawable://" + R.drawable.superstar_ex : item.userAvatarUrl, holder.artistIcon, holder.avatarOptions);
            holder.shareTime.setText(StringFormatUtil.formatElapsedTime(System.currentTimeMillis(), item.timestamp));
            holder.bindCaption(item.userName, item.caption);

            String deepLink = FanFeedHolder.normalizeUrl(item);
            // The button appears only for an absolute http or https link; relative or other-scheme
            // links hide it.
            holder.deepLinkButton.setVisibility(!TextUtils.isEmpty(deepLink)
                    && (deepLink.startsWith("http://") || deepLink.startsWith("https://")) ? View.VISIBLE : View.GONE);
            List<CommentBean> comments = item.comments;
            // A null comment list is replaced by an empty list stored back on the item, so later
            // binds and other readers see a list.
            if (comments == null) {
                comments = item.comments = new ArrayList();
            }
            // A leading comment whose id is 0 is removed from the item's own list. Each bind drops
            // at most one such entry.
            if (comments != null && comments.size() > 0 && comments.get(0).commentId == 0) {
                comments.remove(0);
            }

            int comCount = comments != null ? comments.size() : 0;
            // The three comment slots are filled from the end of the list backwards; with 5
            // comments they show entries 4, 3 and 2.
            holder.bindUser(holder.commentTextView1, holder.commentArticonView1, comCount > 0 ? comments.get(comCount - 1) : null);
            holder.bindUser(holder.commentTextView2, holder.commentArticonView2, comCount > 1 ? comments.get(comCount - 2) : null);
            holder.bindUser(holder.commentTextView3, holder.commentArticonView3, comCount > 2 ? comments.get(comCount - 3) : null);
            holder.likeCount.setText(String.valueOf(item.likeCount));
            holder.commentCount.setText(String.valueOf(item.commentCount));
        }
    }

    @Override
    public final int getItemCount() {
        // One extra position is added for the footer, but an empty or null list yields 0 rows, so
        // no footer is shown either.
        return items != null && items.size() != 0 ? items.size() + 1 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The last position is the footer; with 4 items, count is 5 and position 4 is the footer.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_FEED;
        }
    }

    @Override
    public final VideoItem getVideoAt(int position) {
        // This compiles only because `FanFeedItem` is a `VideoItem`; footer or out-of-range
        // positions give null.
        return getItem(position);
    }

    public final FanFeedItem getItem(int position) {
        // The upper bound excludes the footer slot, so `getItem(items.size())` returns null rather
        // than throwing.
        if (position >= 0 && position < getItemCount() - 1) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final void onRedirectComplete(String url) {
        // A null url is ignored and nothing is started.
        if (url != null) {
            Intent oriUrl;
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                // The decoded form decides whether the link belongs to the app. App links are sent
                // to `MainActivity` with a VIEW action.
                if (SysApplication.isEscapexDeepLink(decodedUrl)) {
                    oriUrl = new Intent(context, MainActivity.class);
                    oriUrl.setAction("android.intent.action.VIEW");
                    oriUrl.setData(Uri.parse(decodedUrl));
                } else {
                    // Links outside the app are opened with the original, still-encoded url, not
                    // the decoded one.
                    oriUrl = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                context.startActivity(oriUrl);
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 decoding is not supported, the redirect is only logged and no activity
                // is started.
                Log.e("FanFeedAdapter", "UnsupportedEncodingException - ex: " + e);
            }
        }
    }
}
