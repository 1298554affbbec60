package mobi.quarador.music.standard.subview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.util.Navigator;

/**
 * Rows for the redeem tab: each redeemed item with its name, each boost with its stars, and the
 * local time. Tapping a boost opens its post.
 */
final class RedeemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final FragmentTab fragment;
    private final Context context;
    private final List<HistoryItem> items;

    RedeemAdapter(FragmentTab fragment, Context context, List<HistoryItem> items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.redeem_listview_row, parent, false);
        HistoryItem item = items.get(position);
        String title;
        if (item.kind == 2) {
            title = context.getString(R.string.boost_completed) + " : " + ((NotzzActionBean) item.data).getBoostCount();
        } else {
            title = String.valueOf(((Map<?, ?>) item.data).get("item_name"));
        }
        ((TextView) view.findViewById(R.id.redeem_text_tile)).setText(title);
        ((TextView) view.findViewById(R.id.redeem_text_time)).setText(FragmentTab.formatTime(item.timestamp));
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem item = items.get(position);
        if (item.kind == 2) {
            Navigator.openFeedDetail(fragment.getActivity(), ((NotzzActionBean) item.data).getNotzzId());
        }
    }
}
