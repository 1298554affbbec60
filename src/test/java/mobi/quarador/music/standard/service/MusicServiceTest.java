/*
 * Runs MusicService under Robolectric against a freshly opened MainActivity. Setup empties the
 * shared LyricsManager playlist, releases the shared AudioPlayer, opens the hub, and starts the
 * service with the first intent the hub sent to it. Each test then clicks PlayPanelLayout's static
 * buttons and hands the resulting intents to the running service through deliverNext. It checks
 * playback, the play icon, the notification and whether the service stopped itself. Media info is
 * registered with ShadowMediaPlayer for each URL before playing, so the shadow player knows each
 * source's duration.
 */
package mobi.quarador.music.standard.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.util.AudioPlayer;
import mobi.quarador.music.standard.util.IntentActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player service as the hub starts and drives it, with the empty bundled catalogue of this build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class MusicServiceTest extends TestApp.WithServers {

    private ServiceController<MusicService> service;
    private MainActivity main;

    @Before
    public void openTheHubAndStartItsPlayer() throws Exception {
        // A new process: an empty playlist (the bundled catalogue) and no track loaded.
        LyricsManager.getInstance().songs.clear();
        // LyricsManager and AudioPlayer are shared singletons, so setup clears any songs, index
        // and loaded track left by an earlier test before the hub opens.
        LyricsManager.getInstance().currentIndex = 0;
        AudioPlayer.instance.release();
        main = open(MainActivity.class, new Intent());
        // The system runs the service for the hub's INITIALIZE.
        service = Robolectric.buildService(MusicService.class, nextServiceIntent()).create().startCommand(0, 1);
    }

    /** The next intent the app sent to MusicService; the system hands it to the running service. */
    private static Intent nextServiceIntent() {
        // Skips intents sent to other services and returns the first one addressed to
        // MusicService. It returns null if the queue runs out first.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(MusicService.class.getName()));
        return intent;
    }

    private void deliverNext() {
        // Uses start id 2 after setup's 1; the tests pass ids only to tell deliveries apart.
        service.withIntent(nextServiceIntent()).startCommand(0, 2);
    }

    private static int playIcon() {
        // Returns the resource id that the play button's current drawable was created from, so an
        // icon can be compared with R.drawable constants.
        return shadowOf(((ImageView) PlayPanelLayout.playButton).getDrawable()).getCreatedFromResId();
    }

    /** A playlist track as a playlist source would add it (no part of this build adds one). */
    private static void playlistOf(String sourceType, String path, String streamUrl) throws Exception {
        LyricsManager.Track track = new LyricsManager.Track();
        track.title = "Track";
        track.sourceType = sourceType;
        track.streamUrl = streamUrl;
        // The track's path field cannot be set directly from here, so it is set by reflection.
        Field trackPath = LyricsManager.Track.class.getDeclaredField("path");
        trackPath.setAccessible(true);
        trackPath.set(track, path);
        LyricsManager playlist = LyricsManager.getInstance();
        playlist.songs.clear();
        playlist.songs.add(track);
        playlist.currentIndex = 0;
        // trackCount is set along with songs and currentIndex, so that the playlist of one is
        // consistent in all three.
        playlist.trackCount = 1;
    }

    @Test
    public void withNothingBundledThePanelsButtonsPlayNothing() {
        // INITIALIZE selected every song of the (empty) catalogue.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(main).getString("selected_list", null));
        PlayPanelLayout.playButton.performClick();
        deliverNext();
        PlayPanelLayout.previousButton.performClick();
        deliverNext();
        assertEquals(R.drawable.cover_play, playIcon());
        assertFalse(AudioPlayer.instance.isPlaying());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1's remote content view is inflated against the activity, so its play
        // button's drawable can be read like a normal view.
        View shown = shadowOf(notifications).getNotification(1).contentView.apply(main, null);
        assertEquals(R.drawable.noti_play, shadowOf(((ImageView) shown.findViewById(R.id.notifyNormalPlay)).getDrawable()).getCreatedFromResId());

        // STOP is sent straight to the service with start id 3 and must make it stop itself.
        service.withIntent(new Intent(main, MusicService.class).setAction(IntentActions.INTENT_STOP)).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void exitStopsThePlayerAndSyncsTheHeartsWithTheServer() throws Exception {
        // Hearts are set locally to "0". After exit the test waits for the server's value "120" to
        // replace them, which shows that the sync overwrote the local count.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("Hearts", "0").commit();
        service.withIntent(new Intent(main, MusicService.class).setAction(IntentActions.INTENT_EXIT)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Destroying the service after EXIT also finishes the hub activity.
        assertTrue(main.isFinishing());
        waitFor(() -> "120".equals(PreferenceManager.getDefaultSharedPreferences(main).getString("Hearts", "")));
    }

    /** Plays the playlist's one track from the panel, its media known to the player. */
    private void playTheTrack(String sourceType, String path, String streamUrl) throws Exception {
        playlistOf(sourceType, path, streamUrl);
        PlayPanelLayout.playButton.performClick();
        deliverNext();
    }

    @Test
    public void aRadioTrackPlaysItsStreamOnlyWithANetwork() throws Exception {
        String radio = "http://127.0.0.1:18765/media/radio";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(radio)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is removed before playing, so the radio track (source type "2") fails with
        // the no-internet toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        playTheTrack("2", radio, null);
        assertEquals(main.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(AudioPlayer.instance.isPlaying());

        // The failed track skipped to the next one (the same, in a playlist of one), now online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The failed play sent a skip to the next track, which is the same one in a playlist of
        // one. It is delivered only once the network is back, so this attempt plays.
        deliverNext();
        waitFor(() -> AudioPlayer.instance.isPlaying());
        assertEquals(radio, AudioPlayer.instance.url);
        assertTrue(SysApplication.getInstance().playbackController.radioTracking);
        assertEquals(R.drawable.cover_pause, playIcon());
    }

    @Test
    public void anHttpTrackPlaysItsStreamUrlAndPlayPausesAndResumesIt() throws Exception {
        // The stream URL carries a query that the track path lacks, so the later equality check
        // shows that the player used streamUrl rather than path.
        String stream = "http://127.0.0.1:18765/media/track103.mp3?session=1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(stream)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        playTheTrack("4", "http://127.0.0.1:18765/media/track103.mp3", stream);
        waitFor(() -> AudioPlayer.instance.isPlaying());
        assertEquals(stream, AudioPlayer.instance.url);
        // The play button then pauses and resumes it.
        PlayPanelLayout.playButton.performClick();
        deliverNext();
        assertFalse(AudioPlayer.instance.isPlaying());
        assertEquals(R.drawable.cover_play, playIcon());
        PlayPanelLayout.playButton.performClick();
        deliverNext();
        assertTrue(AudioPlayer.instance.isPlaying());
    }

    @Test
    public void aLocalRewardSongIsTrackedAsAReward() throws Exception {
        String file = "/sdcard/Music/rewardsong_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(new File(file))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        playTheTrack("4", file, null);
        waitFor(() -> AudioPlayer.instance.isPlaying());
        assertEquals("file://" + file, AudioPlayer.instance.url);
        assertTrue(SysApplication.getInstance().playbackController.rewardTracking);
    }
}
