package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

/**
 * Adds a single star with source 3, without a confirmation dialog.
 */
final class BoostSelfListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  
  BoostSelfListener(NotzzListAdapter paramNotzzListAdapter)
  {
    this.adapter = paramNotzzListAdapter;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    adapter.boost(1, 3);
  }
}
