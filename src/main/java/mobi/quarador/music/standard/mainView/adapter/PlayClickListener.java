/*
 * Play/pause button for a post's music. The post counts as active when its URL is playing in the
 * shared MediaPlayer or its load is pending; any earlier load task is cancelled and the previously
 * playing button is reset first. An inactive post starts loading: the button turns into a progress
 * bar, app music is paused, and a PlayTask prepares and starts the track. An active post is
 * stopped through stopPlayback().
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;

final class PlayClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final Notzz bean;
  final FeedPostViewHolder holder;
  
  PlayClickListener(NotzzListAdapter adapter, Notzz bean, FeedPostViewHolder holder)
  {
    this.adapter = adapter;
    this.bean = bean;
    this.holder = holder;
  }
  
  @Override
  public final void onClick(View view)
  {
    // bean.music is not null here, because bind attaches this listener only when the URL starts
    // with "http".
    boolean isPlaying = (bean.music.equalsIgnoreCase(adapter.playingUrl)) && 
      (adapter.mediaPlayer != null) && (adapter.mediaPlayer.isPlaying());
    boolean isPending = (adapter.playingId == bean.notzzId) && (adapter.playPending);
    // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an older load can no
    // longer start the player.
    if (adapter.playTask != null) {
      adapter.playTask.cancel(true);
    }
    if (adapter.playingView != null)
    {
      adapter.playingView.setBackgroundResource(R.drawable.notzz_play);
      adapter.playingView = null;
    }
    if ((!isPlaying) && (!isPending))
    {
      holder.feedPlayerImage.setBackgroundResource(R.drawable.notzz_pause);
      holder.feedPlayerImage.setVisibility(View.GONE);
      
      holder.feedMusicProgressBar.setVisibility(View.VISIBLE);
      adapter.playingId = bean.notzzId;
      // App music is paused and flagged pausedForNotzz, so that stopPlayback or the completion
      // listener can resume it.
      if (adapter.app.musicPlaying)
      {
        PlayPanelLayout.triggerPlay(PageType.None);
        adapter.app.setMusicPlaying(false);
        adapter.app.pausedForNotzz = true;
      }
      adapter.playTask = new PlayTask(this, view).execute();
    }
    else
    {
      view.setBackgroundResource(R.drawable.notzz_play);
      view.setVisibility(View.VISIBLE);
      holder.feedMusicProgressBar.setVisibility(View.GONE);
      adapter.playingId = 0L;
      adapter.playPending = false;
      adapter.stopPlayback();
    }
  }
}
