/*
 * Adapter that shows each share target label in a recycled grid row, with an icon picked from the
 * text or image target list according to the chooseWhich preference.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

final class ShareTargetAdapter extends ArrayAdapter<String> {

	final ShareToPopupWindow popup;

	private final Context context;

	private final String[] labels;

	public ShareTargetAdapter(ShareToPopupWindow self, Context context,
			String[] values) {
		super(context, R.layout.rowlayout, values);
		this.popup = self;
		this.context = context;
		this.labels = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder keeps the views of an already inflated row so the row
		// can be recycled between list items

		ViewHolder holder;
		// A new row is inflated only when no recycled view is given; its views are cached in a
		// ViewHolder stored as the tag and read back when the row is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.rowlayout, parent, false);
			holder = new ViewHolder(this);

			// Locate the views in inflated layout
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With chooseWhich "text" the icon comes from textShareTargets and with "image" from
		// imageShareTargets; any other value leaves the icon as it was, which on a recycled row is
		// the previous item's icon. position must lie within the chosen list.
		if (ShareToPopupWindow.choicePrefs.getString("chooseWhich", "").equals(
				"text")) {
			holder.icon
					.setImageDrawable(ShareToPopupWindow.textShareTargets.get(
							position).icon);
		}

		else if (ShareToPopupWindow.choicePrefs.getString("chooseWhich", "")
				.equals("image")) {
			holder.icon
					.setImageDrawable(ShareToPopupWindow.imageShareTargets.get(
							position).icon);
		}

		holder.label.setText(this.labels[position]);
		holder.label.setTextSize(12);

		return convertView;
	}

}
