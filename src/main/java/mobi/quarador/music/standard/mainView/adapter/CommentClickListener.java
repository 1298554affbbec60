package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.task.DelayTask;

/**
 * Tap on a video post. A single tap opens the comments after 250 ms, and a second tap within that
 * time gives a star. The tap state is shared with StarClickListener through commentClicked.
 */
final class CommentClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final Notzz bean;
  final FeedPostViewHolder holder;
  
  CommentClickListener(NotzzListAdapter paramNotzzListAdapter, Notzz paramNotzz, FeedPostViewHolder paramFeedPostViewHolder)
  {
    this.adapter = paramNotzzListAdapter;
    this.bean = paramNotzz;
    this.holder = paramFeedPostViewHolder;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String key = String.valueOf(bean.notzzId);
    // a second tap within the delay counts as a double tap and gives a star
    if ((adapter.commentClicked.containsKey(key)) && (((Boolean)adapter.commentClicked.get(key)).booleanValue()))
    {
      adapter.commentClicked.put(key, Boolean.valueOf(false));
      boolean hasMusic = (bean.music != null) && (bean.music.startsWith("http"));
      NotzzListAdapter.setLikeShining(paramView, true, hasMusic);
      
      // The shine is hidden again after 1000 ms.
      DelayTask localDelayTask = new DelayTask(new StarAnimDelayListener(adapter, paramView, hasMusic));
      
      Integer[] arrayOfInteger = new Integer[1];
      arrayOfInteger[0] = Integer.valueOf(1000);
      
      localDelayTask.execute(arrayOfInteger);
      
      adapter.handleStarTap(holder, bean);
      
      AnalyticsTracker.logEvent("sso_Feed_Post_Star", "sso_Feed_Post_Star");
    }
    else
    {
      // First tap: marks the key and waits 250 ms for a possible second tap.
      adapter.commentClicked.put(key, Boolean.valueOf(true));
      
      DelayTask localDelayTask = new DelayTask(new CommentDelayListener(this, key));
      
      Integer[] arrayOfInteger = new Integer[1];
      arrayOfInteger[0] = Integer.valueOf(250);
      
      localDelayTask.execute(arrayOfInteger);
    }
  }
}
