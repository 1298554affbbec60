package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

/**
 * Boosts by the star gap to the top fan. Source 1 asks for confirmation first.
 */
final class BoostToFirstListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  final int amount;
  
  BoostToFirstListener(NotzzListAdapter paramNotzzListAdapter, int paramInt)
  {
    this.adapter = paramNotzzListAdapter;
    this.amount = paramInt;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    adapter.boost(amount, 1);
  }
}
