// Stands in for the support library's Fragment: its FragmentManager runs the lifecycle and puts the view in its container.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity activity;
    FragmentManager manager;
    FragmentManager childManager;
    ViewGroup container;
    int containerId;
    boolean detached;
    View view;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public View getView() {
        return view;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(null, this);
            childManager.moveTo(state);
        }
        return childManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public final Resources getResources() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return activity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Takes this fragment one state up (to ACTIVITY_CREATED means: makes its view). */
    final void stepUp() {
        // Going up calls only onCreate, onCreateView, onViewCreated and onResume, always with a
        // null saved state. The library's Fragment also calls onAttach, onActivityCreated and
        // onStart.
        switch (state) {
            case INITIALIZING:
                activity = manager.activity();
                onCreate(null);
                break;
            case CREATED:
                if (container == null && containerId != 0) {
                    container = manager.findContainer(containerId);
                }
                view = onCreateView(LayoutInflater.from(activity), container, null);
                if (view != null) {
                    // A view that already has a parent is left where it is, whereas the library's
                    // manager adds it anyway and throws.
                    if (container != null && view.getParent() == null) {
                        container.addView(view);
                    }
                    onViewCreated(view, null);
                }
                break;
            case STARTED:
                onResume();
                break;
        }
        state++;
        if (childManager != null) {
            childManager.moveTo(state);
        }
    }

    /** Takes this fragment one state down (from ACTIVITY_CREATED means: drops its view). */
    final void stepDown() {
        if (childManager != null) {
            childManager.moveTo(state - 1);
        }
        // Going down calls only onPause, onDestroyView and onDestroy; the library also calls
        // onStop and onDetach.
        switch (state) {
            case RESUMED:
                onPause();
                break;
            case ACTIVITY_CREATED:
                onDestroyView();
                if (view != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
                break;
            case CREATED:
                onDestroy();
                activity = null;
                childManager = null;
                break;
        }
        state--;
    }
}
