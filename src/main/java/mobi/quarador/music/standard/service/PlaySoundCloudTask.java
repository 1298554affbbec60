/*
 * Resolves a SoundCloud track to a playable stream URL off the main thread and hands playback to
 * the MusicService that owns the task. The URL from SoundCloudResolver is pinged, and on failure
 * the task rotates through the shared SoundCloudClientIds list, rewriting the client_id parameter,
 * until a ping succeeds or the attempts run out. onPreExecute resets the error state,
 * doInBackground records an exception or a message, and onPostExecute reads them on the UI thread
 * to start playback or report failure. The task also writes requestManager and audioPlayer.url on
 * the service.
 */
package mobi.quarador.music.standard.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.media.SoundCloudClientIds;
import mobi.quarador.music.standard.media.SoundCloudResolver;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

public final class PlaySoundCloudTask extends AsyncTask<String, Void, Boolean> {

  /**
   * Shown by onPostExecute when there was no exception but playback failed; preset in onPreExecute
   * and replaced once every client id attempt has failed.
   */
  private String errorMessage;

  /**
   * Second execute argument; stored as the application's current URL only on success.
   */
  private String finalStreamUrl;

  /**
   * Any exception caught in doInBackground; when non-null, onPostExecute takes the exception
   * branch whatever the result.
   */
  private Exception error;

  /**
   * Working copy of the resolved stream URL; its client_id parameter is rewritten between ping
   * attempts.
   */
  private String streamUrl;

  public PlaySoundCloudTask(MusicService musicService) {
    this.service = musicService;
  }

  @Override
  protected final Boolean doInBackground(String... strings) {
    String TAG = MusicService.TAG;

    try {
      finalStreamUrl = strings[1];
      // Needs at least two arguments: strings[0] goes to the resolver and strings[1] is kept for
      // onPostExecute. Fewer throws ArrayIndexOutOfBoundsException, which the catch records as
      // error.
      service.requestManager = new SoundCloudResolver(service.getApplicationContext(), strings[0]);
      streamUrl = service.requestManager.streamUrl;
      // An empty or null resolved URL skips the loop and returns false with the default
      // fetch-error message from onPreExecute.
      if (!TextUtils.isEmpty(this.streamUrl)) {

        int tries = 0;
        SoundCloudClientIds soundCloudClientIds = SoundCloudClientIds.instance;
        // tries runs from 0 through 3, so there are at most four pings: the resolved URL plus
        // three rewritten ones.
        do {
          if (MusicService.pingUrl(streamUrl)) {
            service.audioPlayer.url = streamUrl;

            // A user pause turns success into an exception, so onPostExecute resets the play
            // button instead of starting playback; the URL is still stored on the player.
            if (service.pausedByUser) {
              throw new IllegalStateException();
            }

            return true;
          } else {
            // switch to the next client id, "0" when there is none
            String clientId;
            if (soundCloudClientIds.clientIds.size() == 0) {
              clientId = "0";
            } else {
              // Advances the shared index with wraparound, e.g. with three ids and currentIndex 2
              // it becomes 0; the change stays in the singleton for later tasks.
              if (++soundCloudClientIds.currentIndex >= soundCloudClientIds.clientIds.size()) {
                soundCloudClientIds.currentIndex = 0;
              }
              soundCloudClientIds.onIndexChanged();
              soundCloudClientIds.currentClientId =
                      soundCloudClientIds.clientIds.get(soundCloudClientIds.currentIndex);
              clientId = soundCloudClientIds.currentClientId;
            }
            // Replaces the value of each client_id parameter up to the next & or the end; a URL
            // without client_id is unchanged and gets pinged again.
            streamUrl = streamUrl.replaceAll("client_id=[^&]+", "client_id="
                    + clientId);
          }
          tries++;
        } while (tries <= 3);
        Log.e(TAG, "ERROR - try too many SoundCloud client id");
        errorMessage = service.getString(R.string.err_playlist_no_sound_cloud_id);
      }
    } catch (Exception e) {
      error = e;
    }

    return false;
  }

  @Override
  protected final void onPostExecute(Boolean result) {
    String TAG = MusicService.TAG;

    if (error == null && result) {
      final SysApplication app = SysApplication.getInstance();
      app.currentUrl = finalStreamUrl;
      app.clearPlayedTracks();
      service.preparePlayback();
    } else {
      if (error != null) {
        Log.e(TAG, "onPostExecute - exception: " + error);
        service.playButton.setImageResource(R.drawable.cover_play);
      } else {
        // Reached when result is false with no exception: the message is either the fetch error
        // from onPreExecute or the no-client-id one.
        ToastUtil.makeText(service.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT)
                .show();
        service.onPlaybackFailed(true);
      }
    }
  }

  @Override
  protected final void onPreExecute() {
    // Runs on the UI thread before doInBackground so a failure from an earlier run does not carry
    // over.
    error = null;
    errorMessage = service.getString(R.string.err_playlist_sound_cloud_streaming_fetch_error);
  }

  final MusicService service;
}
