package mobi.quarador.music.standard.mainView.viewHolder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
import com.facebook.ads.MediaView;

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

    private d_2 imageOptions;

    public static NativeAdViewHolder create(final View view) {
        final LinearLayout adUnitLayout = (LinearLayout) view.findViewById(R.id.ad_unit);
        final MediaView adMediaView = (MediaView) view.findViewById(R.id.native_ad_media);
        final RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.ad_image_layout);
        final ImageView adIconView = (ImageView) view.findViewById(R.id.native_ad_icon);
        final TextView adTitleView = (TextView) view.findViewById(R.id.native_ad_title);
        final Button callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
        return new NativeAdViewHolder(view, adUnitLayout, adMediaView, imageLayout, adIconView, adTitleView, callToActionButton);
    }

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

        e_2 builder = new e_2();
        builder.q = new com.a.a.b.c.c_2();
        builder.h = true;
        builder.i = true;
        builder.j = com.a.a.b.a.e.IN_SAMPLE_INT;
        builder.g = true;
        builder.m = true;
        imageOptions = builder.a(Bitmap.Config.RGB_565).a();

        videoView = (ImageView) itemView.findViewById(R.id.video_view);
        playButton = (ImageView) itemView.findViewById(R.id.player_button);
        titleView = (TextView) itemView.findViewById(R.id.video_title);
        contentView = (TextView) itemView.findViewById(R.id.video_content);
        ImageView view = (ImageView) itemView.findViewById(R.id.album_icon);
        String imageUrl = "drawable://2130837794";
        f_2.a().a(imageUrl, view, imageOptions);
    }
}
