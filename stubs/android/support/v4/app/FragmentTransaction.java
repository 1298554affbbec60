// Stands in for the support library's FragmentTransaction: replace, then commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Takes out every fragment in the container, then adds this one to it. */
    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        ops.add(new Runnable() {
            @Override
            public void run() {
                for (Fragment f : new ArrayList<>(manager.fragments)) {
                    if (f.containerId == containerViewId) {
                        manager.remove(f);
                    }
                }
                manager.add(fragment, null, containerViewId);
            }
        });
        return this;
    }

    /** There is no back stack here. */
    public FragmentTransaction disallowAddToBackStack() {
        return this;
    }

    public void commit() {
        manager.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable op : ops) {
                    op.run();
                }
            }
        });
    }
}
