/*
 * Checks in the background whether the music server answers its check endpoint. Back on the main
 * thread, it stores the result in the application's realNetwork and networkAvailable flags. On
 * success it creates an AutoRefresher for the banner ad view of the activity passed to execute,
 * starts the first ad load, shares the refresher with the application and notifies MainActivity.
 * The context field is set in doInBackground and read in onPostExecute, so the first execute
 * argument must be a MainActivity.
 */
package mobi.quarador.music.standard.application;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mopub.mobileads.MoPubView;

import quarador.android.a125rkelly.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.MainActivity$12;
import mobi.quarador.music.standard.refresh.AutoRefresher;

public final class NetworkCheckTask extends AsyncTask<Context, Void, Boolean> {
  private Context context;
  final SysApplication application;

  public NetworkCheckTask(SysApplication application) {
    this.application = application;
  }

  @Override
  protected final Boolean doInBackground(Context[] contexts) {
    return checkRealNetwork(contexts);
  }

  @Override
  protected final void onPostExecute(Boolean isRealNetwork) {
    super.onPostExecute(isRealNetwork);

    application.realNetwork = isRealNetwork;
    application.networkAvailable = application.realNetwork;
    if (isRealNetwork && context != null) {
      final MainActivity activity = (MainActivity) context;
      MoPubView adView = (MoPubView) activity.findViewById(R.id.mopubBannerAd);
      activity.autoRefresher = new AutoRefresher(activity, adView, activity.getString(R.string.MOPUB_BANNER_KEY), new MainActivity$12(activity));
      AutoRefresher refresher = activity.autoRefresher;
      // If the layout has no banner view, adView is null and the load is skipped.
      if (refresher.adView != null) {
        refresher.adView.loadAd();
      }
      application.autoRefresher = activity.autoRefresher;

      MainActivity.onBannerAdCreated();
    }
  }

  private Boolean checkRealNetwork(Context... contexts) {
    // execute needs at least one context argument; it is kept here for onPostExecute.
    context = contexts[0];

    HttpURLConnection connection = null;
    BufferedReader reader = null;

    try {

      URL url = new URL(application.getString(R.string.escape_music_server_t) + "/EM/checknet");
      connection = (HttpURLConnection) url.openConnection();
      // Each timeout is 1.5 seconds, so a slow server counts as no network.
      connection.setConnectTimeout(1500);
      connection.setReadTimeout(1500);
      connection.connect();

      int responseCode = connection.getResponseCode();
      // Any status other than 200 counts as offline, and the body is not read.
      if (responseCode != 200) {
        return false;
      }

      reader = new BufferedReader(
        new InputStreamReader(connection.getInputStream()));

      StringBuilder sb = new StringBuilder();
      String line;
      // Every line gets the platform separator appended. The body must be exactly the one line
      // "quarador connect success", with "\n" as the separator.
      String newLine = System.getProperty("line.separator");
      while ((line = reader.readLine()) != null) {
        sb.append(line).append(newLine);
      }

      String contentResp = sb.toString();
      return "quarador connect success\n".equals(contentResp);

    } catch (IOException e) {
      Log.e(SysApplication.TAG, "IOException ==" + e);
      return false;
    } finally {
      try {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            // ignored
          }
        }
        if (connection != null) {
          connection.disconnect();
        }
      } catch (Exception e) {
        Log.e(SysApplication.TAG, "Exception ==" + e);
      }
    }
  }
}
