/*
 * Holds the views of one RecyclerView row, filled through two separate construction paths. The
 * static create factory looks up the ad unit, media view, icon, title and call-to-action, and
 * leaves the video fields and image options null. The public constructor instead builds
 * circle-cropped image options, looks up the video views and loads a drawable into the album icon,
 * leaving every ad field null. Callers must therefore read only the fields that match the path
 * they used.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout adUnitLayout;
    public ImageView adIconView;
    public RelativeLayout adImageLayout;
    public ImageView videoView;
    public ImageView playButton;
    public TextView titleView;
    public TextView contentView;
    public MediaView adMediaView;
    public TextView adTitleView;
    public Button callToActionButton;

    /**
     * Set only by the public constructor; null for holders made through create.
     */
    private DisplayImageOptions imageOptions;

    /**
     * findViewById returns null for an id missing from the layout, so a field can be null even on
     * this path; the casts throw if a found view has a different class.
     */
    public static NativeAdViewHolder create(final View view) {
        final LinearLayout adUnitLayout = (LinearLayout) view.findViewById(R.id.ad_unit);
        final MediaView adMediaView = (MediaView) view.findViewById(R.id.native_ad_media);
        final RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.ad_image_layout);
        final ImageView adIconView = (ImageView) view.findViewById(R.id.native_ad_icon);
        final TextView adTitleView = (TextView) view.findViewById(R.id.native_ad_title);
        final Button callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
        return new NativeAdViewHolder(view, adUnitLayout, adMediaView, imageLayout, adIconView, adTitleView, callToActionButton);
    }

    /**
     * Private, so ad holders come only from create, which performs the lookups.
     */
    private NativeAdViewHolder(final View view,
                               final LinearLayout adUnitLayout,
                               final MediaView adMediaView,
                               final RelativeLayout adImageLayout,
                               final ImageView adIconView,
                               final TextView adTitleView,
                               final Button callToActionButton) {
        super(view);

        this.adUnitLayout = adUnitLayout;
        this.adMediaView = adMediaView;
        this.adImageLayout = adImageLayout;
        this.adIconView = adIconView;
        this.adTitleView = adTitleView;
        this.callToActionButton = callToActionButton;
    }

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        // Circle display, memory and disk caching, in-sample scaling and RGB_565 decoding, which
        // uses two bytes per pixel instead of four, keep the round icon cheap.
        // resetViewBeforeLoading clears a recycled view's old image before the new one arrives.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new CircleBitmapDisplayer());
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.resetViewBeforeLoading(true);
        builder.considerExifParams(true);
        imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        videoView = (ImageView) itemView.findViewById(R.id.video_view);
        playButton = (ImageView) itemView.findViewById(R.id.player_button);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
        contentView = (TextView) itemView.findViewById(R.id.video_content);
        ImageView view = (ImageView) itemView.findViewById(R.id.album_icon);
        String imageUrl = "drawable://2130837794";
        ImageLoader.getInstance().displayImage(imageUrl, view, imageOptions);
    }
}
