/*
 * Error listener for the post player; returning false tells MediaPlayer the error was not handled,
 * so it then calls the completion listener.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.media.MediaPlayer;

final class PlayErrorListener
  implements MediaPlayer.OnErrorListener
{
  final PlayTask task;
  
  PlayErrorListener(PlayTask task)
  {
    this.task = task;
  }
  
  @Override
  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    return false;
  }
}
