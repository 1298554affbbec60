// Stands in for Flipboard's BottomSheetLayout: shows a sheet view at its bottom over a dimmed backdrop that closes it when tapped.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View backdrop;
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /**
     * The sheet appears at once here, with no slide-in, unlike Flipboard's layout, which animates
     * it up from the bottom.
     */
    public void showWithSheetView(View sheet) {
        dismissSheet();
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(Color.argb(128, 0, 0, 0));
        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(backdrop, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sheetView = sheet;
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void dismissSheet() {
        dismissSheet(null);
    }

    /** runAfterDismiss runs once the sheet is gone. */
    private void dismissSheet(Runnable runAfterDismiss) {
        // Removal here is immediate, unlike Flipboard's layout, which animates the sheet down
        // before runAfterDismiss runs.
        if (sheetView != null) {
            removeView(backdrop);
            removeView(sheetView);
            backdrop = null;
            sheetView = null;
        }
        if (runAfterDismiss != null) {
            runAfterDismiss.run();
        }
    }
}
