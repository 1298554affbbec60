/*
 * Feeds the user-suggestion popup list: each row shows one F2FBean's avatar, drawn as a circle,
 * and its nickname. Rows are recycled through a holder kept in the row's tag. Images load through
 * the shared ImageLoader, using options built once in the constructor.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

import java.util.List;

public final class F2FAdapter extends BaseAdapter {
    private List<F2FBean> items;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Only icon URLs starting with this prefix are fetched, which covers https too; anything else
     * shows a bundled drawable.
     */
    private String httpPrefix = "http";
    private DisplayImageOptions avatarOptions;

    public F2FAdapter(Context context, List<F2FBean> items) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        // Clearing a recycled ImageView before loading keeps the previous row's avatar from
        // showing while the new one arrives.
        builder.resetViewBeforeLoading(true);
        // Whole-number downsampling while decoding and two bytes per pixel with RGB_565 keep the
        // bitmaps small; the memory cache is off and the disk cache is used instead.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        displayOptions = builder
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same settings plus a circular displayer; getView passes these avatar options for every
        // row, including the fallback image.
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.displayer(new CircleBitmapDisplayer());
        builder2.cacheInMemory(false);
        builder2.cacheOnDisk(true);
        builder2.resetViewBeforeLoading(true);
        builder2.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder2.considerExifParams(true);
        avatarOptions = builder2.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's id: QueryUsersTask receives it as the id of a tapped row and
        // stores it in the new Mention.
        return items == null ? 0 : items.get(position).getUser_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        F2FViewHolder holder;
        // A new row is inflated and its two views are looked up once; recycled rows reuse them
        // from the tag.
        if (convertView == null) {
            holder = new F2FViewHolder(this);
            convertView = inflater.inflate(R.layout.f2f_list_item, parent, false);
            holder.fanImage = (ImageView) convertView.findViewById(R.id.fan_image);
            holder.fanName = (TextView) convertView.findViewById(R.id.fan_name);
            convertView.setTag(holder);
        } else {
            holder = (F2FViewHolder) convertView.getTag();
        }

        String user_icon = items.get(position).getUser_icon();
        if (user_icon != null && user_icon.startsWith(httpPrefix)) {
            imageLoader.displayImage(user_icon, holder.fanImage, avatarOptions);
        } else {
            imageLoader.displayImage("drawable://2130837680", holder.fanImage, avatarOptions);
        }
        holder.fanName.setText(items.get(position).getNick_name());
        return convertView;
    }
}
