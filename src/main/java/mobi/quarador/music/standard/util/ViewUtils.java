package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import mobi.quarador.music.standard.application.SysApplication;

public final class ViewUtils {
    /** Debug trace point; does nothing in a release build. */
    public static void debugLog() {
    }

    /** Lets the view take taps in a margin around it (pixels left, top, right, bottom), through its parent's touch delegate. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Hides the soft keyboard of the screen in front. */
    public static void closeKeyboard() {
        Activity activity = SysApplication.getInstance().currentActivity;
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
