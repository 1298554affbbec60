/*
 * Boost-popup button for the "to first place" option: amount is the star gap computed in
 * showBoostPopup(), sent with source type 1.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

final class BoostToFirstListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final int amount;
  
  BoostToFirstListener(NotzzListAdapter adapter, int amount)
  {
    this.adapter = adapter;
    this.amount = amount;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.boost(amount, 1);
  }
}
