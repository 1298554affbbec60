/*
 * Completes a hearts sync started by checkHeartsAndBoost() when the local balance looked too low.
 * On success it sends the paid star request. Either outcome clears boostInProgress so that another
 * boost can start.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.api.LikeSyncListener;

final class LikeSyncCallback
  implements LikeSyncListener
{
  final NotzzListAdapter adapter;
  final int amount;
  final int source;
  final String message;
  
  LikeSyncCallback(NotzzListAdapter adapter, int amount, int source, String message)
  {
    this.adapter = adapter;
    this.amount = amount;
    this.source = source;
    this.message = message;
  }
  
  @Override
  public final void onFailure()
  {
    adapter.boostInProgress = false;
  }
  
  @Override
  public final void onSuccess()
  {
    adapter.sendLike(true, amount, source, message);
    adapter.boostInProgress = false;
  }
}
