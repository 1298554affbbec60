/*
 * Confirm-dialog action that boost() builds for source types 1 and 2; when the user accepts, it
 * passes the saved amount, source and success message on to checkHeartsAndBoost().
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.ActionCallback;

final class BoostConfirmAction
  implements ActionCallback
{
  final NotzzListAdapter adapter;
  final int amount;
  final int source;
  final String message;
  
  BoostConfirmAction(NotzzListAdapter adapter, int amount, int source, String message)
  {
    this.adapter = adapter;
    this.amount = amount;
    this.source = source;
    this.message = message;
  }
  
  @Override
  public final void onAction()
  {
    adapter.checkHeartsAndBoost(this.amount, this.source, this.message);
  }
}
