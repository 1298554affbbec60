/*
 * A sliding drawer that registers its own open and close callbacks when constructed. The callbacks
 * close the keyboard and forward to optional listeners held in fields. Since those fields are read
 * only when an event fires, the setters can install or replace listeners at any time.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.standard.util.BaseSlidingLayout;

public class SlidingDrawLayout extends BaseSlidingLayout {
    /**
     * Static, so every drawer instance shares one playlist view and one handle icon.
     */
    public static ExpandablePlaylist playlistView;
    public static ImageView handleIcon;

    private Context context;

    OnOpenListener openListener;
    OnCloseListener closeListener;

    public SlidingDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registered in the constructor, so every drawer closes the keyboard on open and close
        // even if no listener is ever set.
        setOnDrawerOpenListener(new SlidingDrawLayout$1(this));
        setOnDrawerCloseListener(new SlidingDrawLayout$2(this));
    }

    public void setIOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setIOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
