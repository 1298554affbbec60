package mobi.quarador.music.standard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that slides in over the screen, below a top offset (the header's height). Closed, its
 * content is out of sight above the screen's bottom edge; open, it fills the space under the
 * offset.
 */
public class BaseSlidingLayout extends FrameLayout {
    private boolean opened;
    private DrawerOpenCallback openCallback;
    private DrawerCloseCallback closeCallback;

    public BaseSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void setOnDrawerOpenListener(DrawerOpenCallback callback) {
        openCallback = callback;
    }

    public void setOnDrawerCloseListener(DrawerCloseCallback callback) {
        closeCallback = callback;
    }

    public void setTopOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    public void open() {
        if (opened) return;
        opened = true;
        setVisibility(View.VISIBLE);
        if (openCallback != null) openCallback.onDrawerOpened();
    }

    public void close() {
        if (!opened) return;
        opened = false;
        setVisibility(View.INVISIBLE);
        if (closeCallback != null) closeCallback.onDrawerClosed();
    }

    public void toggle() {
        if (opened) close();
        else open();
    }
}
