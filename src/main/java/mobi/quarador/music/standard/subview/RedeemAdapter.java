/*
 * Adapts a list of HistoryItem to rows of the redeem history list and also serves as its item
 * click listener. The constructor sorts the given list in place, newest first, so positions in
 * getView and onItemClick refer to that order. Rows are inflated once and their views are cached
 * in a ViewHolder stored in the row's tag. A tap acts only on a stars-given entry and opens its
 * post through NotzzFragment.
 */
package mobi.quarador.music.standard.subview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;

/**
 * The redeem history, newest first: redeemed items and stars given. A tap on stars given opens
 * their post.
 */
final class RedeemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final FragmentTab fragment;
    private final Context context;
    private final List<HistoryItem> items;

    RedeemAdapter(FragmentTab fragment, Context context, List<HistoryItem> items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        // Sorts the caller's own list in descending time order: timestamps 100 and 300 become 300,
        // then 100.
        Collections.sort(items, (a, b) -> Long.compare(b.timestamp, a.timestamp));
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and set up; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.redeem_listview_row, parent, false);
            holder = new ViewHolder(this);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.redeem_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.redeem_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.redeem_progressBar1);
            // The progress bar is hidden once, when the row is built, and is never shown again
            // here.
            holder.progressBar.setVisibility(View.GONE);
            holder.titleText = (TextView) convertView.findViewById(R.id.redeem_text_tile);
            // Text size is in pixels, a twenty-fifth of FragmentTab.screenWidth, for example 43.2
            // on a 1080-pixel screen.
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);
            holder.timeText = (TextView) convertView.findViewById(R.id.redeem_text_time);
            holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FragmentTab.screenWidth / 25);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryItem item = items.get(position);
        // Odd positions get one background colour string and even positions the other.
        holder.layout.setBackgroundColor(Color.parseColor(position % 2 == 1 ? "#00ececec" : "#00ffffff"));
        // Stars-given entries show the star drawable; every other kind shows the hearts icon.
        holder.icon.setBackgroundResource(item.kind == HistoryItem.KIND_BOOST ? R.drawable.superstar : R.drawable.hearts_icon);
        holder.titleText.setText(item.getTitle());
        holder.timeText.setText(FragmentTab.formatTime(item.timestamp));
        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any kind other than KIND_BOOST ignores the tap.
        HistoryItem item = items.get(position);
        if (item.kind == HistoryItem.KIND_BOOST) {
            NotzzFragment.openNotzzById(fragment.getActivity(), ((NotzzActionBean) item.data).getNotzzId());
        }
    }
}
