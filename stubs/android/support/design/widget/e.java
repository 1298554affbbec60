// Stands in for the design library's AppBarLayout.OnOffsetChangedListener under its shrunk name; a is onOffsetChanged.
package android.support.design.widget;

public interface e {
    /** onOffsetChanged */
    void a(AppBarLayout appBarLayout, int verticalOffset);
}
