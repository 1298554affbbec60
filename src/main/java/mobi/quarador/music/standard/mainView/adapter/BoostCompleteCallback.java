/*
 * Runs after the purchase flow started by NoStarsAction finishes, and retries the adapter's boost
 * with that action's amount and source unchanged.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.BoostCallback;

final class BoostCompleteCallback
  implements BoostCallback
{
  final NoStarsAction action;
  
  BoostCompleteCallback(NoStarsAction paramNoStarsAction)
  {
    this.action = paramNoStarsAction;
  }
  
  @Override
  public final void onBoostFinished()
  {
    action.adapter.boost(action.amount, action.source);
  }
}
