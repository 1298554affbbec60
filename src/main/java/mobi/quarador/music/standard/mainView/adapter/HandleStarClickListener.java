/*
 * Handles taps on the "my star" area of a post that is not locked: it runs the adapter's star flow
 * for this holder and post, then logs "sso_Boots_Up_1". Locked posts get ItemClickListener
 * instead.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class HandleStarClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final FeedPostViewHolder holder;
  final Notzz bean;
  
  HandleStarClickListener(NotzzListAdapter adapter, FeedPostViewHolder holder, Notzz bean)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.bean = bean;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.handleStarTap(holder, bean);
    AnalyticsTracker.logEvent("sso_Boots_Up_1", "sso_Boots_Up_1");
  }
}
