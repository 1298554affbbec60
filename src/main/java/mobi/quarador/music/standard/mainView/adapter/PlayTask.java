/*
 * Loads one post's music into the adapter's shared MediaPlayer. onPreExecute marks play as pending
 * and swaps the button for a progress bar. doInBackground creates or resets the player, sets the
 * data source and prepares it, then attaches the completion and error listeners. onPostExecute
 * starts playback only if preparation worked and play is still pending; otherwise it stops the
 * player and restores the play button.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import quarador.android.a125rkelly.R;

import java.io.IOException;

import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;

final class PlayTask
  extends AsyncTask<Object, Void, Object>
{
  final PlayClickListener click;
  final View view;
  /**
   * Set only after prepare() returns; onPostExecute reads it on the UI thread.
   */
  boolean prepared = false;
  
  PlayTask(PlayClickListener click, View view)
  {
    this.click = click;
    this.view = view;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Recorded before preparing, so a row bound during loading can match this URL.
    click.adapter.playingUrl = click.bean.music;
    if (click.adapter.mediaPlayer == null)
    {
      click.adapter.mediaPlayer = new MediaPlayer();
      
      click.adapter.mediaPlayer.setAudioStreamType(3);
    }
    else
    {
      // reset() returns a reused player to idle, which setDataSource requires.
      click.adapter.mediaPlayer.reset();
    }
    try
    {
      click.adapter.playingView = view;
      
      click.adapter.mediaPlayer.setDataSource(click.adapter.playingUrl);
      // prepare() blocks while the stream buffers, which is why it runs off the UI thread.
      click.adapter.mediaPlayer.prepare();
      click.adapter.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(this));
      
      click.adapter.mediaPlayer.setOnErrorListener(new PlayErrorListener(this));
      prepared = true;
    }
    catch (IOException ex)
    {
      // Only IOException is caught; prepared stays false, so onPostExecute takes the failure path.
      Log.e("NotzzListAdapter", "IOException:" + ex);
    }
    return null;
  }
  
  @Override
  protected final void onCancelled()
  {
    super.onCancelled();
    
    click.holder.feedMusicProgressBar.setVisibility(View.GONE);
    
    view.setBackgroundResource(R.drawable.notzz_play);
    view.setVisibility(View.VISIBLE);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    if (prepared) {
      // playPending is cleared by stopPlayback and by the stop tap, so a stop during loading lands
      // in the else branch and the prepared player is stopped instead of started.
      if ((click.adapter.mediaPlayer != null) && (click.adapter.playPending))
      {
        click.adapter.playPending = false;
        // App music is checked again here, since it may have resumed while the track was loading.
        if (click.adapter.app.musicPlaying)
        {
          PlayPanelLayout.triggerPlay(PageType.None);
          click.adapter.app.setMusicPlaying(false);
          click.adapter.app.pausedForNotzz = true;
        }
        click.adapter.mediaPlayer.start();
        
        view.setBackgroundResource(R.drawable.notzz_pause);
        click.holder.feedMusicProgressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
      }
      else
      {
        if (click.adapter.mediaPlayer != null) {
          click.adapter.mediaPlayer.stop();
        }
        view.setBackgroundResource(R.drawable.notzz_play);
        click.holder.feedMusicProgressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
      }
    } else {
      // A failed prepare starts nothing: the app's music paused for the post comes back and the
      // play button shows again.
      click.adapter.stopPlayback();
      onCancelled();
    }
    super.onPostExecute(result);
  }
  
  @Override
  protected final void onPreExecute()
  {
    click.adapter.playPending = true;
    click.holder.feedMusicProgressBar.setVisibility(View.VISIBLE);
    view.setVisibility(View.GONE);
    super.onPreExecute();
  }
}
