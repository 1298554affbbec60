package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

/**
 * Runs when the user lacks hearts. It logs the failure per source, then buys hearts = amount * 10,
 * and BoostCompleteCallback retries the boost afterwards.
 */
final class NoStarsAction
  implements ActionCallback
{
  final NotzzListAdapter adapter;
  final int source;
  final int amount;
  final int hearts;
  
  NoStarsAction(NotzzListAdapter paramNotzzListAdapter, int paramInt1, int paramInt2, int paramInt3)
  {
    this.adapter = paramNotzzListAdapter;
    this.source = paramInt1;
    this.amount = paramInt2;
    this.hearts = paramInt3;
  }
  
  @Override
  public final void onAction()
  {
    switch (this.source)
    {
    // Sources 0 and 3 share the sso_ events, 1 uses ssno_ and 2 uses ssal_.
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
    BoostCompleteCallback localBoostCompleteCallback = new BoostCompleteCallback(this);
    IapManager localIapManager = IapManager.instance;
    // Uses the IAP instance when it is ready. Otherwise it runs a one-off purchase.
    if ((localIapManager != null) && (localIapManager.ready)) {
      localIapManager.boost(BoostSource.BOOST_FROM_NOTZZ_LIST, this.hearts, localBoostCompleteCallback);
    } else {
      IapManager.initInstance(BoostSource.BOOST_FROM_NOTZZ_LIST, this.hearts, localBoostCompleteCallback);
    }
  }
}
