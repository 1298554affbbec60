/*
 * Boost-popup button for the "all stars" option: it boosts by the stored number of affordable
 * stars with source type 2.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

final class BoostAllListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final int amount;
  
  BoostAllListener(NotzzListAdapter adapter, int amount)
  {
    this.adapter = adapter;
    this.amount = amount;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.boost(amount, 2);
  }
}
