// Stands in for the design library's FloatingActionButton: an ImageButton; a and b are show and hide.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** show */
    public void a(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(VISIBLE);
    }

    /** hide: gone when the user asked, invisible otherwise. */
    public void b(OnVisibilityChangedListener listener, boolean fromUser) {
        setVisibility(fromUser ? GONE : INVISIBLE);
    }

    public void hide(OnVisibilityChangedListener listener, boolean fromUser) {
        b(listener, fromUser);
    }

    /** Would hear the button shown or hidden; the app passes none. */
    public abstract static class OnVisibilityChangedListener {
    }
}
