/*
 * Closes the 250 ms double-tap window that StarClickListener opens: a mark still true means no
 * second tap came, so it goes back to false and the next tap starts a new window.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.task.DelayListener;

final class StarResetListener
  implements DelayListener
{
  final StarClickListener click;
  final String key;
  
  StarResetListener(StarClickListener click, String key)
  {
    this.click = click;
    this.key = key;
  }
  
  @Override
  public final void onDelayFinished()
  {
    if ((click.adapter.commentClicked.containsKey(key)) && (click.adapter.commentClicked.get(key).booleanValue())) {
      click.adapter.commentClicked.put(key, Boolean.valueOf(false));
    }
  }
}
