package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.task.DelayTask;

/**
 * Tap on a photo post. A second tap within 250 ms gives a star with the shine shown for 1000 ms. A
 * single tap only resets after the delay.
 */
final class StarClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final Notzz bean;
  final FeedPostViewHolder holder;
  
  StarClickListener(NotzzListAdapter paramNotzzListAdapter, Notzz paramNotzz, FeedPostViewHolder paramFeedPostViewHolder)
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
      
      DelayTask localDelayTask = new DelayTask(new StarAnimDelayListener(adapter, paramView, hasMusic));
      
      Integer[] arrayOfInteger = new Integer[1];
      arrayOfInteger[0] = Integer.valueOf(1000);
      
      localDelayTask.execute(arrayOfInteger);
      
      adapter.handleStarTap(holder, bean);
      
      AnalyticsTracker.logEvent("sso_Feed_Post_Star", "sso_Feed_Post_Star");
    }
    else
    {
      adapter.commentClicked.put(key, Boolean.valueOf(true));
      
      DelayTask localDelayTask = new DelayTask(new StarResetListener(this, key));
      
      Integer[] arrayOfInteger = new Integer[1];
      arrayOfInteger[0] = Integer.valueOf(250);
      
      localDelayTask.execute(arrayOfInteger);
    }
  }
}
