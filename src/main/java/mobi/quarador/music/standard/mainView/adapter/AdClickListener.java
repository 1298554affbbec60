package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

/**
 * Only logs an ad click with the splash screen name. It triggers no other action.
 */
final class AdClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  
  AdClickListener(NotzzListAdapter paramNotzzListAdapter)
  {
    this.adapter = paramNotzzListAdapter;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    AnalyticsTracker.logEvent("Ad_Click_pid", SplashActivity.screenName);
    
    String str = "SplashActivity.ampApiKey = " +  SplashActivity.screenName;
  }
}
