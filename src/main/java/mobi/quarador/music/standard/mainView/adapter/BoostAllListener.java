package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

/**
 * Spends all the stars the hearts buy. Source 2 asks for confirmation first.
 */
final class BoostAllListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final int amount;
  
  BoostAllListener(NotzzListAdapter paramNotzzListAdapter, int paramInt)
  {
    this.adapter = paramNotzzListAdapter;
    this.amount = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    adapter.boost(amount, 2);
  }
}
