// Stands in for Flipboard's MenuSheetView: a titled grid of its menu's items; a tap on one goes to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {
    /** The sheet's layout: only the grid is used here. */
    public enum MenuType {
        GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private static final int COLUMNS = 3;

    private final Menu menu;
    private final GridLayout grid;
    private final OnMenuItemClickListener listener;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.menu = new PopupMenu(context, this).getMenu();
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(32, 32, 32, 16);
        addView(titleView);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        addView(grid);
    }

    /** Empties the menu. Its real name is not known: the shrunk build calls it only under a made-up name. */
    public void a() {
        menu.clear();
    }

    public Menu getMenu() {
        return menu;
    }

    /** Shows the menu's visible items. */
    public void updateMenu() {
        grid.removeAllViews();
        for (int index = 0; index < menu.size(); index++) {
            final MenuItem item = menu.getItem(index);
            if (!item.isVisible()) {
                continue;
            }
            TextView cell = new TextView(getContext());
            cell.setText(item.getTitle());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 16, 16, 16);
            cell.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            grid.addView(cell);
        }
    }
}
