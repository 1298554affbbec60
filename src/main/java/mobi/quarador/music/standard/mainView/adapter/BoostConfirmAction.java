package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.ActionCallback;

/**
 * Runs once the user confirms a boost dialog. Passes the same amount, source and message on to the
 * hearts check.
 */
final class BoostConfirmAction
  implements ActionCallback
{
  final NotzzListAdapter adapter;
  final int amount;
  final int source;
  final String message;
  
  BoostConfirmAction(NotzzListAdapter paramNotzzListAdapter, int paramInt1, int paramInt2, String paramString)
  {
    this.adapter = paramNotzzListAdapter;
    this.amount = paramInt1;
    this.source = paramInt2;
    this.message = paramString;
  }
  
  @Override
  public final void onAction()
  {
    adapter.checkHeartsAndBoost(this.amount, this.source, this.message);
  }
}
