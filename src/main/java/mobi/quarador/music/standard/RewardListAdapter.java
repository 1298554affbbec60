/*
 * Backs a reward list view in which each row is a map of string keys to values. The maps are
 * either built from the activity's reward items or taken from a caller's list. getView inflates a
 * row once, keeps its child views in a RewardRowHolder stored as the view's tag, and then fills in
 * the name, info, price and icon from the row map. Prices are shown as whole numbers, with zero
 * shown as free. Rows that carry "isBuy" get bought or unbought styling while the activity has
 * purchases.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.model.reward.RewardItem;
import mobi.quarador.music.standard.util.ImageLoader;

final class RewardListAdapter extends BaseAdapter {
	/**
	 * Each map must hold non-null item_heart, item_name, item_info and reward_link values, because
	 * getView calls toString on all of them.
	 */
	List<Map<String, Object>> items;
	private Context context;
	private ImageLoader imageLoader;
	final RewardActivity activity;

	RewardListAdapter(RewardActivity activity, Context context, List<Map<String, Object>> items) {
		this.activity = activity;
		this.context = context;
		imageLoader = new ImageLoader(this.activity, this.activity.imageSettings);

		// Without a given list, the rows are built from the activity's reward items
		if (items == null) {
			this.items = new ArrayList<Map<String, Object>>();

			for (RewardItem item : this.activity.rewardItems) {
				Map<String, Object> map = new HashMap<String, Object>();
        		map.put("item_heart", item.heart);
        		map.put("reward_link", item.rewardLink);
        		map.put("item_name", item.name);
        		map.put("item_detail", item.detail);
        		map.put("item_info", item.info);
        		this.items.add(map);
    		}
		} else {
			// The wrapper is backed by the caller's list, so later changes to that list show up
			// here. Rows from this path may also carry the "isBuy" key, which the rows built above
			// never have.
			this.items = Collections.synchronizedList(items);
		}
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

		// Ids are positions, so an id shifts whenever a row is inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardRowHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.reward_listview_row, parent, false);

			holder = new RewardRowHolder(this);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.reward_layout);
			ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
			// Sizing runs only for freshly inflated rows, and recycled views keep what was set
			// here. The height is 15% of the base size, truncated to an int.
			params.height = (int) (ScreenMetrics.rowBaseSize * 0.15);
			holder.layout.setLayoutParams(params);
			holder.icon = (ImageView) convertView.findViewById(R.id.reward_left_image);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.reward_progressBar1);
			holder.topText = (TextView) convertView.findViewById(R.id.reward_top_text);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels: one twenty-fifth
			// of the base text size.
			holder.topText.setTextSize(0, ScreenMetrics.textBaseSize / 25);
			holder.middleText = (TextView) convertView.findViewById(R.id.reward_middle_text);
			holder.middleText.setTextSize(0, ScreenMetrics.textBaseSize / 25);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.reward_right_image);
			
			holder.bottomText = (TextView) convertView.findViewById(R.id.reward_bottom_text);
			holder.bottomText.setTextSize(0, ScreenMetrics.textBaseSize / 25);
			convertView.setTag(holder);
		} else {
			holder = (RewardRowHolder) convertView.getTag();

		}
		// Odd and even positions get different background colors, which stripes the list.
		if (position % 2 == 1) {
			holder.layout.setBackgroundColor(Color.parseColor("#00ececec"));
		} else {
			holder.layout.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		// Parsing as a double accepts values like "3.0". The cast truncates toward zero, so "2.9"
		// shows as 2 and "0.5" becomes 0 and counts as free.
		int heartValue = (int) Double.parseDouble(items.get(position).get("item_heart").toString());
		String itemNameString = items.get(position).get("item_name").toString();
		// The match ignores case, so "sticker" and "ARTICONS" are also replaced by the emoji menu
		// label.
		if (itemNameString.equalsIgnoreCase("Sticker") || itemNameString.equalsIgnoreCase("Articons")) {
			itemNameString = activity.getResources().getString(R.string.menu_emojis);
		}
		holder.topText.setText(itemNameString);
		holder.middleText.setText(items.get(position).get("item_info").toString());
				

		imageLoader.displayImage(convertView, items.get(position).get("reward_link").toString(), holder.icon, holder.progressBar, position);
		
		// The round trip through a string leaves the value unchanged, so this is a test of
		// heartValue == 0: 0 shows the free text and 5 shows "5".
		holder.bottomText.setText(
                (Integer.parseInt(Integer.toString(heartValue)) == 0 ? activity.getResources().getText(R.string.detail_free) : Integer.toString(heartValue)));
		
		// This styling applies only when both the activity's purchases and the row's "isBuy" value
		// are non-null. A value of "1" marks the item as bought and replaces the price with the
		// open label.
		if (activity.purchases != null) {
			if (items.get(position).get("isBuy") != null) {
				if (items.get(position).get("isBuy").equals("1")) {
		    		holder.rightImage.setImageResource(R.drawable.ico_heart_gray);
		    		holder.bottomText.setText(activity.getResources().getText(R.string.detail_open));
		    		// open
		    		holder.bottomText.setTextColor(activity.getResources().getColor(R.color.secondary_color));
				} else {
		    		holder.rightImage.setImageResource(R.drawable.ico_heart_gold);
					holder.bottomText.setTextColor(activity.getResources().getColor(R.color.main_color));
				}
			}
		}
		
		return convertView;
	}

}
