package mobi.quarador.music.standard.util.fan2fan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;

import quarador.android.a125rkelly.R;

import java.util.List;

public final class F2FAdapter extends BaseAdapter {
    private List<F2FBean> items;
    private Context context;
    private LayoutInflater inflater;
    private d_2 displayOptions;
    private f_2 imageLoader;
    private String httpPrefix = "http";
    private d_2 avatarOptions;

    public F2FAdapter(Context context, List<F2FBean> items) {
        imageLoader = f_2.a();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        // avatarOptions is built like displayOptions, plus builder2.q; getView uses only
        // avatarOptions.
        e_2 builder = new e_2();
        builder.h = false;
        builder.i = true;
        builder.g = true;
        builder.j = com.a.a.b.a.e.IN_SAMPLE_INT;
        builder.m = true;
        displayOptions = builder
                .a(Bitmap.Config.RGB_565)
                .a();

        e_2 builder2 = new e_2();
        builder2.q = new com.a.a.b.c.c_2();
        builder2.h = false;
        builder2.i = true;
        builder2.g = true;
        builder2.j = com.a.a.b.a.e.IN_SAMPLE_INT;
        builder2.m = true;
        avatarOptions = builder2.a(Bitmap.Config.RGB_565).a();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers read the bean from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user id, which QueryUsersTask's click listener stores as the mention's
        // user id.
        return items == null ? 0 : items.get(position).getUser_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        F2FViewHolder holder;
        // New rows are inflated once and keep their holder in the tag; recycled rows reuse it.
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
        // Only icons starting with "http" load remotely; null or other values fall back to a
        // bundled drawable.
        if (user_icon != null && user_icon.startsWith(httpPrefix)) {
            imageLoader.a(user_icon, holder.fanImage, avatarOptions);
        } else {
            imageLoader.a("drawable://2130837680", holder.fanImage, avatarOptions);
        }
        holder.fanName.setText(items.get(position).getNick_name());
        return convertView;
    }
}
