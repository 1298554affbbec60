/*
 * Called by the MediaPlayer when a post's track ends, and also after errors, since
 * PlayErrorListener returns false. It resets the play button, resumes app music that was paused
 * for the post, releases the shared player and clears the field.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.media.MediaPlayer;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;

final class PlayCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final PlayTask task;
  
  PlayCompletionListener(PlayTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onCompletion(MediaPlayer player)
  {
    if (task.view != null) {
      task.view.setBackgroundResource(R.drawable.notzz_play);
    }
    if (task.click.adapter.app.pausedForNotzz)
    {
      task.click.adapter.app.pausedForNotzz = false;
      if (!task.click.adapter.app.musicPlaying)
      {
        PlayPanelLayout.triggerPlay(PageType.None);
        task.click.adapter.app.setMusicPlaying(true);
      }
    }
    // Release comes before clearing the field, so the next PlayTask creates a new player instead
    // of resetting a released one.
    task.click.adapter.mediaPlayer.release();
    task.click.adapter.mediaPlayer = null;
    task.click.adapter.playTask.cancel(true);
  }
}
