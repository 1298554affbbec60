/*
 * Shows a list of YouTube videos with native ad slots mixed in between them. `buildItemsWithAds`
 * rebuilds the combined list on every `getItemCount`, `getItemViewType` and bind call. It inserts
 * placeholder `YouTubeVideo` objects whose type is "1" at computed positions, so view types and
 * positions always match the current `videos` list. The ad frequency and start position come from
 * `ConfigManager`. An extra leading ad is added only when the constructor's random draw succeeds
 * and analytics tracking is enabled. Ad rows bind a `NativeAd` from `AdManager`, and video rows
 * load a YouTube thumbnail and open `YouTubeViewActivity` when tapped.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.quarador.music.aggregate.YouTubeVideo;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.LocalVideoFragment;
import mobi.quarador.music.standard.mainView.viewHolder.NativeAdViewHolder;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.YouTubeViewActivity;
import mobi.quarador.music.standard.util.ads.AdManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

public final class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * The ad view type is 1; video rows use -1.
     */
    private final int adViewType = 1;
    ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;
    SysApplication app;
    DisplayImageOptions displayImageOptions;
    private List<YouTubeVideo> videos;
    private Random random;
    private boolean showAd;
    private String mainColorHex;
    private String secondaryColorHex;
    private int firstAdIndex;
    private int adInterval;
    private int adCycle;

    public VideoListAdapter(Context context, List<YouTubeVideo> videos) {
        this.random = new Random();
        this.context = context;
        this.videos = videos;
        // `toHexString` gives the colour as 8 hex digits with alpha first, and `substring(2)`
        // drops the alpha. For example, 0xFF3366CC becomes "ff3366cc" and then "#3366cc" for use
        // in the HTML text.
        mainColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.main_color)).substring(2);
        secondaryColorHex = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.secondary_color)).substring(2);

        app = SysApplication.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        displayImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        showAd = false;
        // The draw happens only when the fragment's refreshed flag is set, and the flag is cleared
        // right away, so only the first adapter built after a refresh can turn on the leading ad.
        if (LocalVideoFragment.refreshed) {
            int probability = ConfigManager.config.video.exAdsFirstOpen;
            // `nextInt(100)` is 0–99, so a configured probability of 30 gives a 30% chance, 0
            // never and 100 always.
            int nextInt = random.nextInt(100);
            if (nextInt < probability) {
                showAd = true;
            }
            LocalVideoFragment.refreshed = false;

            new StringBuilder("CONFIG_FILE - ex_video_ads_1st_open - nextInt: ").append(nextInt).append(", prob: ").append(probability).append(", showAd: ").append(showAd);
        }
        adInterval = ConfigManager.config.video.exAdsFreq;
        // One cycle is `adInterval` videos plus one ad. `firstAdIndex` turns the 1-based
        // configured start position into a 0-based index within a cycle.
        adCycle = adInterval + 1;
        firstAdIndex = ConfigManager.config.video.exAdsStartPosition - 1;
    }

    @Override
    public final int getItemCount() {
        List<YouTubeVideo> itemsList = buildItemsWithAds();
        return itemsList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return "1".equals(buildItemsWithAds().get(position).type) ? adViewType : -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types use `NativeAdViewHolder`: ads go through its factory with the ad layout,
        // and videos use its constructor with the video layout.
        return viewType == adViewType ? NativeAdViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_item, parent, false)) : new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_video_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final NativeAdViewHolder holder = (NativeAdViewHolder) viewHolder;
        if (getItemViewType(position) == adViewType) {
            NativeAd ad = AdManager.getInstance().getNativeAd("video");
            // With no ad loaded, the slot stays in the list but its unit is hidden.
            if (ad == null) {
                holder.adUnitLayout.setVisibility(View.GONE);
                return;
            }
            AnalyticsTracker.logEvent("Ad_Click_pid", context.getString(R.string.native_ads_exc_video));
            ad.unregisterView();
            new StringBuilder("ad.getId() = ").append(ad.getId());

            // The AdChoices badge is added at child index 1 only when it is not already there, so
            // a recycled holder does not get a second badge.
            if (!(holder.adImageLayout.getChildAt(1) instanceof AdChoicesView)) {
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adChoicesView.setLayoutParams(params);
                holder.adImageLayout.addView(adChoicesView, 1);
            }

            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.adIconView);
            String subTitle = ad.getAdSubtitle();
            String title = ad.getAdTitle();
            // The text shows the subtitle in bold main colour, then "Sponsored" and the title in
            // the secondary colour.
            holder.adTitleView.setText(Html.fromHtml("<b><font color='" + mainColorHex + "'>" + subTitle + "</font></b><br><font color='" + secondaryColorHex + "'>Sponsored</font><br><font color='" + secondaryColorHex + "'>" + title + "</font></b><br>"));
            holder.callToActionButton.setText(ad.getAdCallToAction());
            // The ad is unregistered from earlier views before being registered on this holder's
            // icon, title, button and media view, which become its clickable parts.
            ad.unregisterView();
            List<View> list = new ArrayList<View>();
            list.add(holder.adIconView);
            list.add(holder.adTitleView);
            list.add(holder.callToActionButton);
            list.add(holder.adMediaView);
            ad.registerViewForInteraction(holder.adUnitLayout, list);
            // An ad without a cover image is hidden after registration.
            if (ad.getAdCoverImage() == null) {
                holder.adUnitLayout.setVisibility(View.GONE);
                return;
            }

            int width = ad.getAdCoverImage().getWidth();
            int height = ad.getAdCoverImage().getHeight();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int targetWidth = app.screenWidth > 0 ? app.screenWidth : displayMetrics.widthPixels;
            // Height keeps the cover's aspect ratio at the target width, capped at a third of the
            // screen height. For example, a 1200×628 cover at width 1080 gives 565; on a 1920 px
            // screen the cap is 640, so 565 is used.
            int targetHeight = Math.min((int) (height * (targetWidth / (double) width)), displayMetrics.heightPixels / 3);
            holder.adMediaView.setLayoutParams(new RelativeLayout.LayoutParams(targetWidth, targetHeight));
            holder.adMediaView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_notzz_main_page_footer_background));
            holder.adMediaView.setNativeAd(ad);
            // The unit is made visible only when the media view is enabled; otherwise its earlier
            // visibility stands.
            if (holder.adMediaView.isEnabled()) {
                holder.adUnitLayout.setVisibility(View.VISIBLE);
            }
        } else {
            final YouTubeVideo video = buildItemsWithAds().get(position);
            holder.titleView.setText(Html.fromHtml("<b><font color='" + mainColorHex + "'>" + context.getString(R.string.notzz_name) + "</font></b>" + " &nbsp;<font color='" + secondaryColorHex + "'>" + StringFormatUtil.formatCount(video.viewCount) + "</font>"));
            holder.contentView.setText(video.title);

            final ImageView thumbnail = holder.videoView;
            final ImageView playButton = holder.playButton;
            final String videoId = video.id;
            // The play button stays hidden until a thumbnail has loaded, and it is reset here
            // because holders are recycled.
            playButton.setVisibility(View.GONE);
            // The medium-quality thumbnail is tried first unless an earlier failure marked this
            // video to use the fallback image.
            final String url = "http://img.youtube.com/vi/" + videoId + (video.useFallbackThumbnail ? "/0.jpg" : "/mqdefault.jpg");
            imageLoader.displayImage(url, thumbnail, displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    playButton.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // Setting the flag on the shared video object makes later binds go straight to
                    // the fallback image. The fallback is then requested with the play button
                    // shown only if it loads.
                    video.useFallbackThumbnail = true;
                    String url2 = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                    imageLoader.displayImage(url2, thumbnail, displayImageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The click flags a pending YouTube task and records a tracking value. When
                    // logged out it also requests login, but the player activity is started in
                    // either case.
                    app.pendingYoutubeTask = true;
                    SysApplication.putTrackingValue("R23", 1);
                    if (!SysApplication.isLogin) {
                        app.loginRequested = true;
                        app.updateLoginState(false);
                    }

                    Intent intent = new Intent(context, YouTubeViewActivity.class);
                    intent.putExtra("videoId", video.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    private List<YouTubeVideo> buildItemsWithAds() {
        List<YouTubeVideo> newList = new ArrayList<>();
        int totalLen = videos.size();
        // For example, with 10 videos, interval 4 and start position 2 (`firstAdIndex` 1), this
        // gives 10/4 = 2, plus 1 because the remainder 2 is at least 2, making 3 ads and 13 rows.
        int numAdUnit = totalLen / adInterval + (totalLen % adInterval >= firstAdIndex + 1 ? 1 : 0);
        // The extra leading ad requires both the earlier random draw and enabled tracking at the
        // time of each rebuild.
        if (showAd && AnalyticsTracker.getInstance().enabled) ++numAdUnit;

        newList.addAll(videos);
        for (int i = 0, newLength = totalLen + numAdUnit; i < newLength; i++) {
            int isAdUnit;
            if (showAd && AnalyticsTracker.getInstance().enabled) {
                // With the leading ad, slots are position 0 and every position whose remainder mod
                // cycle is `firstAdIndex` + 1. In the example above (cycle 5) ads land at 0, 2, 7
                // and 12 in 14 rows.
                isAdUnit = i != 0 && (i % adCycle) != firstAdIndex + 1 ? 0 : 1;
            } else {
                // Without the leading ad, ads go where position mod cycle equals `firstAdIndex`:
                // 1, 6 and 11 in the example.
                isAdUnit = (i % adCycle) == firstAdIndex ? 1 : 0;
            }
            if (isAdUnit != 0) {
                YouTubeVideo adItems = new YouTubeVideo();
                adItems.type = "1";
                // Inserting at `i` shifts the later videos down one place, and `i` never exceeds
                // the list's current size because each earlier step either kept or grew the list.
                newList.add(i, adItems);
            }
        }
        return newList;
    }
}
