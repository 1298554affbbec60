package mobi.quarador.music.standard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that can be put at a vertical position before or after it is laid out. */
public class ScrollViewExt extends ScrollView {
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollPosition(final int y) {
        post(new Runnable() {
            public void run() {
                scrollTo(0, y);
            }
        });
    }
}
