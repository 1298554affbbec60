package mobi.quarador.music.standard.util.appbar;

import android.support.design.widget.AppBarLayout;

import java.util.ArrayList;

/*
 * tracker for collapsing toolbar state
 */
public class AppBarStateTracker {
  static final String TAG = AppBarStateTracker.class.getSimpleName();
  public static AppBarLayout appBarLayout;

  /**
   * Adds a listener to the static appBarLayout, so setAppBarLayout must be called before this. The
   * listener remembers the last state and calls back only when a state is first entered, not on
   * every offset change. The listener is returned for removeListener.
   */
  public static AppBarLayout.OnOffsetChangedListener addListener(final AppBarCallback appBarCallback) {
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
      private final AppBarCallback callback = appBarCallback;
      private AppBarState currentState;

      @Override
      public final void onOffsetChanged(AppBarLayout layout, int i) {
        // Offset 0 means fully expanded. An offset whose magnitude reaches getTotalScrollRange
        // means fully collapsed. Anything in between counts as IDLE, which has no callback.
        if (i != 0) {
          if (Math.abs(i) >= layout.getTotalScrollRange()) {
            if (this.currentState != AppBarState.COLLAPSED) {
              String tag = AppBarStateTracker.TAG;
              if (this.callback != null) {
                this.callback.onCollapsed();
              }
            }
            this.currentState = AppBarState.COLLAPSED;
            return;
          }
          if (this.currentState != AppBarState.IDLE) {
            String tag = AppBarStateTracker.TAG;
          }
          this.currentState = AppBarState.IDLE;
          return;
        }
        if (this.currentState != AppBarState.EXPANDED) {
          String tag = AppBarStateTracker.TAG;
          if (this.callback != null) {
            this.callback.onExpanded();
          }
        }
        this.currentState = AppBarState.EXPANDED;
      }
    };
    // The list is created here if absent, and the contains check keeps the same listener from
    // being added twice.
    if (appBarLayout.mListeners == null) {
      appBarLayout.mListeners = new ArrayList();
    }
    if (!appBarLayout.mListeners.contains(offsetListener)) {
      appBarLayout.mListeners.add(offsetListener);
    }
    return offsetListener;
  }

  public static void removeListener(AppBarLayout.OnOffsetChangedListener offsetListener) {
    appBarLayout.mListeners.remove(offsetListener);
  }

  public static void setAppBarLayout(AppBarLayout layout) {
    appBarLayout = layout;
  }
}
