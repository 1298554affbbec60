/*
 * Adapts purchase records, each a map parsed from server JSON, to rows of the redeem row layout
 * for FragmentTab's purchase list. getView inflates a row once, keeps its views in a ViewHolder
 * stored as the view's tag, and on every call refills the title from the "wording" and "heart"
 * values and the time from "rowversion" converted to local time. All sizes come from
 * FragmentTab.screenWidth, which onCreate sets before any rows are drawn.
 */
package mobi.quarador.music.standard.subview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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

import mobi.quarador.music.standard.util.AppComponent;

final class HistoryAdapter extends BaseAdapter {

  private List<Map<String, Object>> items;
  private Context context;

  final FragmentTab fragment;

  HistoryAdapter(FragmentTab fragmenttab, Context context, List<Map<String, Object>> items) {
    this.fragment = fragmenttab;
    this.context = context;
    this.items = items;
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(int position) {
    return items.get(position);
  }

  /**
   * The position doubles as the id, since rows have no stable key.
   */
  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder viewHolder;

    // Only new rows are inflated and set up once; recycled rows reuse the holder from the tag, so
    // content that depends on the position is set below on every call.
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.redeem_listview_row, parent, false);

      viewHolder = new ViewHolder(this);
      viewHolder.layout = (LinearLayout) view.findViewById(R.id.redeem_layout);
      viewHolder.icon = (ImageView) view.findViewById(R.id.redeem_image);
      // add icon.
      viewHolder.icon.setBackgroundResource(R.drawable.hearts_icon);
      viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.redeem_progressBar1);
      viewHolder.progressBar.setVisibility(View.GONE);
      viewHolder.titleText = (TextView) view.findViewById(R.id.redeem_text_tile);
      // Text size in pixels is a 25th of the screen width, e.g. 1080 px gives 43 px after integer
      // division.
      viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              FragmentTab.screenWidth / 25);
      viewHolder.timeText = (TextView) view.findViewById(R.id.redeem_text_time);
      viewHolder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              FragmentTab.screenWidth / 25);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (ViewHolder) view.getTag();
    }

    // Alternates row backgrounds by position: odd rows get the first color, even rows the second.
    int mod = position % 2;
    viewHolder.layout.setBackgroundColor(Color.parseColor(mod == 1 ? "#00ececec" : "#00ffffff"));

    // adjust icon size
    AppComponent.setViewSize(viewHolder.icon, (int) (fragment.screenWidth * 0.1),
            (int) (fragment.screenWidth * 0.1));
    // Both keys must be present in the row; a missing one makes toString throw
    // NullPointerException.
    viewHolder.titleText.setText(items.get(position).get("wording")
            .toString() + " : " + items.get(position).get("heart").toString());
    String timeStr = FragmentTab.convertToLocalTime(items.get(position)
            .get("rowversion").toString());
    viewHolder.timeText.setText(timeStr);
    return view;
  }
}
