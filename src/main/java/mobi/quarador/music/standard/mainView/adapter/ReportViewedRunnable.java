/*
 * Delayed check posted 1500 ms after the top row attaches. It reports the row as viewed only if
 * that position is still the first fully visible, or first visible, row of the video list's
 * LinearLayoutManager. With no list or another kind of layout manager, nothing is reported, and
 * reportViewed itself reports at most once per attach.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.NotzzFragment;

final class ReportViewedRunnable
  implements Runnable
{
  final NotzzListAdapter adapter;
  final int position;
  
  ReportViewedRunnable(NotzzListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void run()
  {
    boolean isInVisibleRange = false;
    int i = this.position;
    
    if (NotzzFragment.videoRecyclerView != null)
    {
      RecyclerView.LayoutManager layoutManager = NotzzFragment.videoRecyclerView.getLayoutManager();
      
      if ((layoutManager != null) && ((layoutManager instanceof LinearLayoutManager)))
      {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        
        isInVisibleRange = (i == linearLayoutManager.findFirstCompletelyVisibleItemPosition()) || ((i == linearLayoutManager.findFirstVisibleItemPosition()) && (i == linearLayoutManager.findFirstVisibleItemPosition()));
      }
    }
    if (isInVisibleRange)
    {
      adapter.reportViewed(this.position);
    }
  }
}
