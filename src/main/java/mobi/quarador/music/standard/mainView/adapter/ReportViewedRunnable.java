package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.NotzzFragment;

/**
 * Runs after a delay. Reports the position only if it is still the first fully visible item or the
 * first visible item. Without a list or a LinearLayoutManager, nothing is reported.
 */
final class ReportViewedRunnable
  implements Runnable
{
  final NotzzListAdapter adapter;
  final int position;
  
  ReportViewedRunnable(NotzzListAdapter paramNotzzListAdapter, int paramInt)
  {
    this.adapter = paramNotzzListAdapter;
    this.position = paramInt;
  }
  
  @Override
  public final void run()
  {
    boolean isInVisibleRange = false;
    int i = this.position;
    
    if (NotzzFragment.videoRecyclerView != null)
    {
      RecyclerView.LayoutManager localLayoutManager = NotzzFragment.videoRecyclerView.getLayoutManager();
      
      if ((localLayoutManager != null) && ((localLayoutManager instanceof LinearLayoutManager)))
      {
        LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager)localLayoutManager;
        
        isInVisibleRange = (i == localLinearLayoutManager.findFirstCompletelyVisibleItemPosition()) || ((i == localLinearLayoutManager.findFirstVisibleItemPosition()) && (i == localLinearLayoutManager.findFirstVisibleItemPosition()));
      }
    }
    if (isInVisibleRange)
    {
      adapter.reportViewed(this.position);
    }
  }
}
