/*
 * Runs 1000 ms after a double tap and hides the star shine again; with music, setLikeShining also
 * shows the player button that the shine had hidden.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.util.task.DelayListener;

final class StarAnimDelayListener
  implements DelayListener
{
  final NotzzListAdapter adapter;
  final View view;
  final boolean hasMusic;
  
  StarAnimDelayListener(NotzzListAdapter adapter, View view, boolean hasMusic)
  {
    this.adapter = adapter;
    this.view = view;
    this.hasMusic = hasMusic;
  }
  
  @Override
  public final void onDelayFinished()
  {
    NotzzListAdapter.setLikeShining(view, false, hasMusic);
  }
}
