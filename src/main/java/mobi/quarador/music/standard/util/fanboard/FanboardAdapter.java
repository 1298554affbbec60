/*
 * List adapter that shows ranked fan entries, one row per element of the public items list. Rows
 * are recycled through a ViewHolder kept in the view tag. Sizes scale with the screen width from
 * the application's AppComponent. Avatars load as circles through the universal image loader, and
 * the top three ranks get bold main-color text and the main trophy.
 */
package mobi.quarador.music.standard.util.fanboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.model.FanBoardEntry;

public class FanboardAdapter extends BaseAdapter {

    static final String TAG = FanboardAdapter.class.getSimpleName();

    /**
     * Callers fill this directly, and getCount, getItem and getView read it by position, so
     * changes reach the list only after the adapter's data-change notification.
     */
    public ArrayList<FanBoardEntry> items = new ArrayList<>();
    Context context = null;
    private LayoutInflater inflater;
    private ImageLoadingListener imageLoadingListener = new ImageDisplayListener();
    private AppComponent sharedCache;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;

    public FanboardAdapter(Context context) {
        this.context = context;
        // Circular display, disk cache without memory cache, integer-factor subsampling, EXIF
        // orientation honoured, and RGB_565 at two bytes per pixel with no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new CircleBitmapDisplayer());
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // The cast throws unless the context's application is a SysApplication.
        this.sharedCache = ((SysApplication) context.getApplicationContext()).appComponent;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to items.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list does not treat rows as selectable items.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation, lookup and sizing happen once per new row. Everything set per item below runs
        // on every call, which overwrites values left from the row's previous item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fanboard_panel, parent, false);
            holder = new ViewHolder();

            holder.panel = (LinearLayout) convertView.findViewById(R.id.fanboard_panel);
            holder.fanIcon = (ImageView) convertView.findViewById(R.id.fan_icon_imageView);
            holder.socialIcon = (ImageView) convertView.findViewById(R.id.social_icon_imageView);
            holder.nickname = (TextView) convertView.findViewById(R.id.fan_nickname_textView);
            holder.trophy = (ImageView) convertView.findViewById(R.id.fan_trophy);
            
            // At a screen width of 1080 px the nickname is about 43 px, and the avatar is 172 px
            // square because 172.8 is truncated.
            holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sharedCache.screenWidth / 25);
            AppComponent.setViewSize(holder.fanIcon, (int) (this.sharedCache.screenWidth * 0.16), (int) (this.sharedCache.screenWidth * 0.16));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FanBoardEntry item = items.get(position);
        // the top three ranks are highlighted
        if (item.rank > 0 && item.rank <= 3) {
            holder.nickname.setTypeface(SysApplication.typeface, Typeface.BOLD);
            holder.nickname.setTextColor(ContextCompat.getColor(this.context, R.color.main_color));
            holder.trophy.setImageResource(R.drawable.trophy_main);
        } else {
            holder.nickname.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            holder.nickname.setTextColor(ContextCompat.getColor(this.context, R.color.secondary_color));
            holder.trophy.setImageResource(R.drawable.trophy_small);
        }
        // Rank 2 with nickname "Ann" shows "2. Ann".
        holder.nickname.setText(String.valueOf(item.rank) + ". " + item.nickName);

        imageLoader.displayImage(item.userIcon, holder.fanIcon, displayOptions, imageLoadingListener);

        // socialType must be non-null. The match ignores case, and any unrecognised value hides
        // the icon with GONE, which also removes its space.
        if (item.socialType.equalsIgnoreCase("Facebook")) {
            holder.socialIcon.setImageResource(R.drawable.icon_fb);
            holder.socialIcon.setVisibility(View.VISIBLE);
        } else if (item.socialType.equalsIgnoreCase("GooglePlus")) {
            holder.socialIcon.setImageResource(R.drawable.icon_g_plus);
            holder.socialIcon.setVisibility(View.VISIBLE);
        } else {
            holder.socialIcon.setVisibility(View.GONE);
        }

        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }
}
