// Stands in for the support library's StaggeredGridLayoutManager, here only for its LayoutParams (mFullSpan: the item spans all columns).
package android.support.v7.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager {
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public boolean mFullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
