/*
 * Handler on the music progress bar shown while a post's track loads or plays. A tap hides the
 * bar, restores both play buttons, stops playback through stopPlayback(), and cancels any load
 * task so its onPostExecute cannot start the player.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;

final class StopPlaybackListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final FeedPostViewHolder holder;
  
  StopPlaybackListener(NotzzListAdapter adapter, FeedPostViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public final void onClick(View view)
  {
    view.setVisibility(View.GONE);
    adapter.playingUrl = null;
    if (adapter.playingView != null) {
      adapter.playingView.setBackgroundResource(R.drawable.notzz_play);
    }
    holder.feedPlayerImage.setBackgroundResource(R.drawable.notzz_play);
    
    holder.feedPlayerImage.setVisibility(View.VISIBLE);
    
    adapter.stopPlayback();
    if (adapter.playTask != null) {
      adapter.playTask.cancel(true);
    }
  }
}
