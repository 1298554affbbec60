package mobi.quarador.music.standard.share;

import android.graphics.drawable.Drawable;

/** An app screen that takes shared content: its label, icon and component. */
abstract class ShareTarget {
    public String label;
    public Drawable icon;
    public String packageName;
    public String activityName;
}
