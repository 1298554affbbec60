// Stands in for the support library's StaggeredGridLayoutManager.LayoutParams under its shrunk name; b is mFullSpan.
package android.support.v7.widget;

import android.view.ViewGroup;

public class ew extends ViewGroup.MarginLayoutParams {
    public boolean b;

    public ew(int width, int height) {
        super(width, height);
    }
}
