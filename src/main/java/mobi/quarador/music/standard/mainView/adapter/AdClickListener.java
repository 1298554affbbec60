/*
 * Logs an "Ad_Click_pid" analytics event, tagged with SplashActivity.screenName, on each click of
 * a native ad's unit layout, and does nothing else.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.reminder.SplashActivity;

final class AdClickListener
  implements View.OnClickListener
{
  final NotzzListAdapter adapter;
  
  AdClickListener(NotzzListAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onClick(View view)
  {
    AnalyticsTracker.logEvent("Ad_Click_pid", SplashActivity.screenName);
  }
}
