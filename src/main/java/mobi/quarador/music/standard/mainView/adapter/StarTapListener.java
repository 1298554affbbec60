/*
 * Handles taps on the star/like area of each post. Each tap is tracked as FeedPostStarTap with the
 * post id, its permission flag and the user's star count. A locked post (a permitted post while
 * the user is free) stores the post, logs locked-post analytics and opens the subscribe page, or
 * login with subscribe as the next page. Any other post runs the adapter's star flow.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.analytics.EventBuilder;

import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.amplitude.events.LockedPostTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class StarTapListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final Notzz bean;
  final FeedPostViewHolder holder;
  
  StarTapListener(NotzzListAdapter adapter, Notzz bean, FeedPostViewHolder holder)
  {
    this.adapter = adapter;
    this.bean = bean;
    this.holder = holder;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Tracked before the locked check, so taps on locked and unlocked posts are both counted.
    SysApplication.getInstance().tracker.track("FeedPostStarTap", new EventBuilder().build(bean.notzzId, bean.isFeedPermitted(), bean.myStarCount));
    if ((bean.isFeedPermitted()) && (SysApplication.getInstance().isFreeUser()))
    {
      // The post is stored before the screen changes, so the subscribe flow has it selected.
      NotzzFragment.notzzBean = bean;
      new StringBuilder("Already set NotzzFragment.notzzBean: ").append(bean == null ? "null" : "notzzId:" + bean.notzzId);
      AnalyticsTracker.logEvent("SOCIAL_LOGIN_PV", "Feed");
      AnalyticsTracker.logEvent("CLICKED_LOCKED_POST", "1");
      LockedPostTracker.getInstance().track();
      if ((adapter.context instanceof Activity))
      {
        Activity activity = (Activity)adapter.context;
        Intent intent;
        if (SysApplication.isLogin)
        {
          AnalyticsTracker.logEvent("SUBSCRIBE_PAGE_PV", "Locked_Post");
          intent = new Intent(activity, SubscribeActivity.class);
        }
        else
        {
          intent = new Intent(activity, FanBoardLoginActivity.class);
          intent.putExtra("nextPage", "SubscribeActivity");
        }
        activity.startActivity(intent);
      }
    }
    else
    {
      adapter.handleStarTap(holder, bean);
      AnalyticsTracker.logEvent("sso_Comment_Star", "sso_Comment_Star");
    }
  }
}
