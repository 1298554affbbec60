package mobi.quarador.music.standard.mainView.adapter;

import android.media.MediaPlayer;

/**
 * Returns false, so MediaPlayer then calls the completion listener.
 */
final class PlayErrorListener
  implements MediaPlayer.OnErrorListener
{
  final PlayTask task;
  
  PlayErrorListener(PlayTask paramPlayTask)
  {
    this.task = paramPlayTask;
  }
  
  @Override
  public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    return false;
  }
}
