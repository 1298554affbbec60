/*
 * Runs when the user accepts the "no stars" dialog from boost(). It logs a Fail status under the
 * event prefix for the source, then starts the in-app purchase for the heart amount, ten per star.
 * A purchase manager that exists and reports ready boosts directly; otherwise it is initialized
 * with the same request. BoostCompleteCallback then retries boost().
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class NoStarsAction
  implements ActionCallback
{
  final NotzzListAdapter adapter;
  final int source;
  final int amount;
  final int hearts;
  
  NoStarsAction(NotzzListAdapter adapter, int source, int amount, int hearts)
  {
    this.adapter = adapter;
    this.source = source;
    this.amount = amount;
    this.hearts = hearts;
  }
  
  @Override
  public final void onAction()
  {
    switch (this.source)
    {
    case 0: 
    case 3: 
      AnalyticsTracker.logEvent("sso_Status", "Fail");
      break;
    case 1: 
      AnalyticsTracker.logEvent("ssno_Status", "Fail");
      break;
    case 2: 
      AnalyticsTracker.logEvent("ssal_Status", "Fail");
      break;
    default: 
      break;
    }
    AnalyticsTracker.flush();
    // The callback holds this action, so the retry reuses this action's amount and source.
    BoostCompleteCallback callback = new BoostCompleteCallback(this);
    IapManager iapManager = IapManager.instance;
    if ((iapManager != null) && (iapManager.ready)) {
      iapManager.boost(BoostSource.BOOST_FROM_NOTZZ_LIST, this.hearts, callback);
    } else {
      IapManager.initInstance(BoostSource.BOOST_FROM_NOTZZ_LIST, this.hearts, callback);
    }
  }
}
