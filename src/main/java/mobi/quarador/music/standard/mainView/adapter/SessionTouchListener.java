/*
 * Touch listener set on native ads: each touch writes the session flag 1 → 1 and returns false, so
 * the ad SDK still receives and handles the touch.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.MotionEvent;
import android.view.View;

import mobi.quarador.music.standard.util.SessionStore;

final class SessionTouchListener
  implements View.OnTouchListener
{
  final NotzzListAdapter adapter;
  
  SessionTouchListener(NotzzListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    SessionStore.getInstance().flags.put(Integer.valueOf(1), Integer.valueOf(1));
    
    return false;
  }
}
