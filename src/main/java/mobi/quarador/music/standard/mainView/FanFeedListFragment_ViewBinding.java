/*
 * Binds FanFeedListFragment's list and swipe layout fields from an inflated view, and clears them
 * again on unbind.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;

public class FanFeedListFragment_ViewBinding<T extends FanFeedListFragment> implements Unbinder {
  protected T target;

  public FanFeedListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // quoted field name goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", VideoRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notzz_list_swipelayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // target is nulled at the end, so a second unbind returns here.
    if (target == null) {
      return;
    }
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target = null;
  }
}
