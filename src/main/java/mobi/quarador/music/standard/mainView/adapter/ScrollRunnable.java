/*
 * Scrolls the shared video list by one pixel when the list exists, enough to run its scroll
 * callbacks without visibly moving the feed.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.mainView.NotzzFragment;

final class ScrollRunnable
  implements Runnable
{
  final NotzzListAdapter adapter;
  
  ScrollRunnable(NotzzListAdapter paramNotzzListAdapter)
  {
    this.adapter = paramNotzzListAdapter;
  }
  
  @Override
  public final void run()
  {
    if (NotzzFragment.videoRecyclerView != null) {
      NotzzFragment.videoRecyclerView.scrollBy(0, 1);
    }
  }
}
