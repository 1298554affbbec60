// Stands in for the design library's FloatingActionButton: an ImageButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
    }

    /** Gone when the user asked, invisible otherwise. */
    public void hide(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(fromUser ? GONE : INVISIBLE);
    }

    /** Would hear the button shown or hidden; the app passes none. */
    public abstract static class OnVisibilityChangedListener {
    }
}
