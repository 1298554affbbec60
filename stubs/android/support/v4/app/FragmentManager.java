// Stands in for the support library's FragmentManager: holds the fragments of an activity or of a parent fragment and moves them with its host's state.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity host;
    final Fragment parent;
    final List<Fragment> fragments = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private int state;
    private boolean moving;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    FragmentActivity activity() {
        return parent != null ? parent.activity : host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    ViewGroup findContainer(int id) {
        View root = parent != null ? parent.getView() : activity().getWindow().getDecorView();
        View found = root != null ? root.findViewById(id) : null;
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    void moveTo(int newState) {
        state = newState;
        moving = true;
        for (Fragment f : new ArrayList<>(fragments)) {
            bring(f);
        }
        moving = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    /** Runs a committed transaction now, or after the state change in progress. */
    void execute(Runnable ops) {
        // Unlike the support library, where a committed transaction runs later on the main thread,
        // this runs it at once unless moveTo is under way.
        if (moving) {
            pending.add(ops);
        } else {
            ops.run();
        }
    }

    private void bring(Fragment f) {
        int target = f.detached ? Math.min(state, Fragment.CREATED) : state;
        while (f.state < target && fragments.contains(f)) {
            f.stepUp();
        }
        while (f.state > target) {
            f.stepDown();
        }
    }

    void add(Fragment f, ViewGroup container, int containerId) {
        f.manager = this;
        f.container = container;
        f.containerId = containerId;
        f.detached = false;
        fragments.add(f);
        bring(f);
    }

    void remove(Fragment f) {
        fragments.remove(f);
        while (f.state > Fragment.INITIALIZING) {
            f.stepDown();
        }
        f.manager = null;
    }

    void setDetached(Fragment f, boolean detached) {
        f.detached = detached;
        bring(f);
    }
}
