/*
 * Runs 250 ms after a first tap on a post's video frame. If the post's tap mark is still true, no
 * second tap came, so it clears the mark and opens the comments: CommentActivity for logged-in
 * users, otherwise the login screen with CommentActivity as the next page.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.content.Intent;

import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.task.DelayListener;

final class CommentDelayListener
  implements DelayListener
{
  final CommentClickListener click;
  final String key;
  
  CommentDelayListener(CommentClickListener click, String key)
  {
    this.click = click;
    this.key = key;
  }
  
  @Override
  public final void onDelayFinished()
  {
    if ((click.adapter.commentClicked.containsKey(key)) && (click.adapter.commentClicked.get(key).booleanValue()))
    {
      // Resetting to false means any later tap starts a fresh single/double-tap cycle.
      click.adapter.commentClicked.put(key, Boolean.valueOf(false));
      NotzzListAdapter adapter = click.adapter;
      Notzz bean = click.bean;
      
      SysApplication.getInstance();
      SysApplication.trackAFSong("notzz_comment_v", "v", "" + bean.notzzId);
      
      AnalyticsTracker.logEvent("ViewAllComments");
      
      // The selected post is handed to the next screen through this static field, not through the
      // intent.
      NotzzFragment.notzzBean = bean;
      
      new StringBuilder("Already set NotzzFragment.notzzBean: notzzId:").append(bean.notzzId);
      Intent intent;
      if (SysApplication.isLogin)
      {
        intent = new Intent(adapter.context, CommentActivity.class);
      }
      else
      {
        // Logged-out users also get the session flag 1 → 1, the same write made in boostOrLogin
        // and buildItemList.
        SessionStore.getInstance().flags.put(Integer.valueOf(1), Integer.valueOf(1));
        intent = new Intent(adapter.context, FanBoardLoginActivity.class);
        intent.putExtra("nextPage", "CommentActivity");
      }
      adapter.context.startActivity(intent);
    }
  }
}
