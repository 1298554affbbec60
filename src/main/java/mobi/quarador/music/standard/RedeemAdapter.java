/*
 * Lists redeem entries given as maps, one row per map, showing each map's "item_name" and
 * "rowversion" values on alternating white and light grey backgrounds. Rows are inflated only when
 * no recycled view is offered. Their child views are cached in a RedeemViewHolder stored as the
 * view's tag.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.List;
import java.util.Map;

final class RedeemAdapter extends BaseAdapter {
    final RedeemActivity activity;
    private Context context;
    /**
     * Each map must hold non-null "item_name" and "rowversion" values, since getView calls
     * toString on both.
     */
    private List<Map<String, Object>> rows;

    public RedeemAdapter(RedeemActivity redeemActivity, Context context, List list) {
        this.activity = redeemActivity;
        this.context = context;
        this.rows = list;
    }

    @Override
    public final int getCount() {
        return this.rows.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the row's map itself.
        return this.rows.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        RedeemViewHolder redeemViewHolder;
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.redeem_listview_row, viewGroup, false);
            redeemViewHolder = new RedeemViewHolder(this);
            redeemViewHolder.layout = (LinearLayout) view.findViewById(R.id.redeem_layout);
            redeemViewHolder.image = (ImageView) view.findViewById(R.id.redeem_image);
            redeemViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.redeem_progressBar1);
            redeemViewHolder.titleText = (TextView) view.findViewById(R.id.redeem_text_tile);
            redeemViewHolder.timeText = (TextView) view.findViewById(R.id.redeem_text_time);
            // The tag lets recycled rows skip the findViewById lookups.
            view.setTag(redeemViewHolder);
        } else {
            redeemViewHolder = (RedeemViewHolder) view.getTag();
        }
        // Even positions are white and odd ones grey, e.g. row 0 white and row 1 #ececec; both
        // branches set a colour, so a recycled row never keeps its old stripe.
        if (i % 2 == 1) {
            redeemViewHolder.layout.setBackgroundColor(Color.parseColor("#ececec"));
        } else {
            redeemViewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        redeemViewHolder.titleText.setText(((Map) this.rows.get(i)).get("item_name").toString());
        redeemViewHolder.timeText.setText(((Map) this.rows.get(i)).get("rowversion").toString());
        return view;
    }
}
