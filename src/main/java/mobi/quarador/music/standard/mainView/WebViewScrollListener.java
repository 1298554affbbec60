package mobi.quarador.music.standard.mainView;

import android.view.View;

import mobi.quarador.music.standard.util.extendobject.NestedScrollCallbacks;

/**
 * Records the container's scroll position at touch down and at release. The current media is
 * flagged for stats only when the two differ.
 */
final class WebViewScrollListener implements NestedScrollCallbacks
  {
    final WebViewFragment owner;

    WebViewScrollListener(WebViewFragment owner)
    {
      this.owner = owner;
    }

    public final void onScrollYChanged(int scrollY)
    {
      this.owner.scrollY = scrollY;
    }

    public final void onDownMotionEvent() {
    	new StringBuilder("onDownMotionEvent==").append(this.owner.container.getScrollY());
    	this.owner.downScrollY = this.owner.container.getScrollY();
    }

    public final void onUpOrCancelMotionEvent() {
      new StringBuilder("onUpOrCancelMotionEvent scrollY==").append(this.owner.container.getScrollY());
      this.owner.scrollY = this.owner.container.getScrollY();
      // The bar's visibility is reapplied from visibleFlag on every release, even without
      // scrolling.
      SocialMediaFragment.containerBar.setVisibility(SocialMediaFragment.visibleFlag ? View.VISIBLE : View.GONE);
      // A tap without scrolling leaves both positions equal, so nothing is flagged.
      if (this.owner.downScrollY != this.owner.scrollY)
        SocialMediaFragment.flagPendingStats();
    }
  }
