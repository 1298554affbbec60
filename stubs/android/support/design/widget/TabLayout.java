// Stands in for the design library's TabLayout: a row of tabs, one per page of the ViewPager it is set up with, kept in step with the pager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes one tab per adapter page, titled by getPageTitle; a tap turns the pager, a page change selects the tab. */
    public void setupWithViewPager(final ViewPager viewPager) {
        if (pager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pager == viewPager) {
                        select(position);
                    }
                }
            });
        }
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        // Tabs are built once from the adapter. The library's TabLayout also watches the adapter
        // and rebuilds them on notifyDataSetChanged, which this stub never does.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Tab tab = new Tab(getContext(), i);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            tab.view.addView(title);
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void select(int position) {
        for (Tab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
    }

    public final class Tab {
        public View mCustomView;
        final FrameLayout view;
        final int position;

        Tab(Context context, int position) {
            this.position = position;
            view = new FrameLayout(context) {
                @Override
                public boolean performClick() {
                    super.performClick();
                    if (pager != null) {
                        pager.setCurrentItem(Tab.this.position);
                    }
                    return true;
                }
            };
            view.setClickable(true);
        }

        public Tab setCustomView(View customView) {
            mCustomView = customView;
            view.removeAllViews();
            view.addView(customView);
            return this;
        }
    }
}
