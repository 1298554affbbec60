/*
 * Tells a single tap from a double tap on an unlocked post's video frame, using the adapter's
 * commentClicked map keyed by post id. The first tap marks the key true and schedules
 * CommentDelayListener after 250 ms. If a second tap still finds the mark, it shows the star shine
 * for 1000 ms through StarAnimDelayListener and runs the star flow. If no second tap comes,
 * CommentDelayListener finds the mark still true and opens the comments.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.task.DelayTask;

final class CommentClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final Notzz bean;
  final FeedPostViewHolder holder;
  
  CommentClickListener(NotzzListAdapter adapter, Notzz bean, FeedPostViewHolder holder)
  {
    this.adapter = adapter;
    this.bean = bean;
    this.holder = holder;
  }
  
  @Override
  public final void onClick(View view)
  {
    String key = String.valueOf(bean.notzzId);
    // a second tap within the delay counts as a double tap and gives a star
    if ((adapter.commentClicked.containsKey(key)) && (adapter.commentClicked.get(key).booleanValue()))
    {
      // Clearing the mark here makes the pending CommentDelayListener find false, so a double tap
      // never also opens the comments.
      adapter.commentClicked.put(key, Boolean.valueOf(false));
      // Music counts only for URLs starting with "http"; with music, setLikeShining hides the
      // player button while the shine shows.
      boolean hasMusic = (bean.music != null) && (bean.music.startsWith("http"));
      NotzzListAdapter.setLikeShining(view, true, hasMusic);
      
      DelayTask delayTask = new DelayTask(new StarAnimDelayListener(adapter, view, hasMusic));
      
      Integer[] delay = new Integer[1];
      delay[0] = Integer.valueOf(1000);
      
      delayTask.execute(delay);
      
      adapter.handleStarTap(holder, bean);
      
      AnalyticsTracker.logEvent("sso_Feed_Post_Star", "sso_Feed_Post_Star");
    }
    else
    {
      // The 250 ms window starts here; a mark still true when it ends means the tap was a single
      // one.
      adapter.commentClicked.put(key, Boolean.valueOf(true));
      
      DelayTask delayTask = new DelayTask(new CommentDelayListener(this, key));
      
      Integer[] delay = new Integer[1];
      delay[0] = Integer.valueOf(250);
      
      delayTask.execute(delay);
    }
  }
}
