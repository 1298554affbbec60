package mobi.quarador.music.aggregate.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The playlist drawer's list: album groups expanding into their tracks. */
public class ExpandablePlaylist extends ExpandableListView {
    public ExpandablePlaylist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
