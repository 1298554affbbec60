/*
 * Displays suggestion strings in rows inflated from the suggestion_row layout, styled with the
 * app's search-bar colors and shared typeface. GoogleSuggestTask replaces its contents after each
 * query.
 */
package mobi.quarador.music.standard.util.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;

public final class SuggestionAdapter extends ArrayAdapter<String> {
    private Context context;
    private int layoutResId;

    public SuggestionAdapter(Context context, ArrayList<String> strings) {
        super(context, R.layout.suggestion_row, strings);
        this.context = context;
        layoutResId = R.layout.suggestion_row;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled convertView is reused as it is; a new row is inflated only when none is
        // passed, and it is not attached to parent.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(layoutResId, parent, false);
        }
        // Colors and typeface are applied on every call, so recycled rows always carry the same
        // styling.
        row.setBackgroundColor(context.getResources().getColor(R.color.
                color_search_bar_background));

        TextView sugg_text = (TextView) row.findViewById(R.id.suggest_text);
        sugg_text.setText(getItem(position));
        sugg_text.setTypeface(SysApplication.typeface);
        sugg_text.setTextColor(context.getResources().getColor(R.color.
                color_search_bar_text));

        return row;
    }

}
