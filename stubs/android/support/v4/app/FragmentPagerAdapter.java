// Stands in for the support library's FragmentPagerAdapter: each page is a fragment whose view goes into the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    /** Adds the page's fragment to the pager, or attaches it again when it was added before. */
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final Fragment fragment = getItem(position);
        if (fragment != primary) {
            fragment.setUserVisibleHint(false);
        }
        ops.add(new Runnable() {
            @Override
            public void run() {
                if (manager.fragments.contains(fragment)) {
                    manager.setDetached(fragment, false);
                } else {
                    manager.add(fragment, container, container.getId());
                }
            }
        });
        return fragment;
    }

    /** Detaches the page's fragment: its view goes, the fragment stays in the manager. */
    @Override
    public void destroyItem(ViewGroup container, int position, final Object object) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                manager.setDetached((Fragment) object, true);
            }
        });
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        final List<Runnable> run = new ArrayList<>(ops);
        ops.clear();
        manager.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable op : run) {
                    op.run();
                }
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
