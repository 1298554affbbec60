/*
 * Confirm button of the first-like explainer popup from handleStarTap: it goes on to
 * boostOrLogin(), which shows the boost popup or login, then dismisses the explainer.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;
import android.widget.PopupWindow;

final class PopupConfirmListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final PopupWindow popup;
  
  PopupConfirmListener(NotzzListAdapter adapter, PopupWindow popup)
  {
    this.adapter = adapter;
    this.popup = popup;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.boostOrLogin();
    popup.dismiss();
  }
}
