/*
 * Boost-popup button for the single-star option: it always boosts by one star with source type 3.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

final class BoostSelfListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  
  BoostSelfListener(NotzzListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.boost(1, 3);
  }
}
