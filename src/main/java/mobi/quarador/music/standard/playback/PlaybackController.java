package mobi.quarador.music.standard.playback;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Times what the user listens to and looks at, for the usage reports: one timer per kind of
 * playback (the bundled songs one per song and play), one per page or social medium, and one for
 * the app as a whole. At most one playback timer and one page timer run at a time.
 */
public final class PlaybackController {
    public PlaybackMode playMode = PlaybackMode.NONE;
    public PlaybackMode lastPlayMode = PlaybackMode.NONE;
    /** Fore- and background changes seen by the timers, for the reports. */
    public int foregroundCount;
    public int backgroundCount;
    public int playlistSize;

    boolean lastForeground = true;
    public final PlaylistTrack.Listener listener = new PlaylistTrack.Listener() {
        public boolean isForeground() {
            boolean foreground = SysApplication.getInstance().isForeground;
            if (foreground != lastForeground) {
                if (foreground) foregroundCount++;
                else backgroundCount++;
                lastForeground = foreground;
            }
            return foreground;
        }
    };

    public final PlaylistTrack appTimer = new PlaylistTrack();
    public final PlaylistTrack myMusicTimer = new PlaylistTrack();
    public final PlaylistTrack rewardTimer = new PlaylistTrack();
    public final PlaylistTrack scStreamTimer = new PlaylistTrack();
    public final PlaylistTrack scAddTimer = new PlaylistTrack();
    public final PlaylistTrack radioTimer = new PlaylistTrack();
    public final PlaylistTrack sdTimer = new PlaylistTrack();
    public final PlaylistTrack spotifyTimer = new PlaylistTrack();
    public final PlaylistTrack browserTimer = new PlaylistTrack();
    public final PlaylistTrack youtubeTimer = new PlaylistTrack();
    public final PlaylistTrack instagramTimer = new PlaylistTrack();
    public final PlaylistTrack twitterTimer = new PlaylistTrack();
    public final PlaylistTrack facebookTimer = new PlaylistTrack();
    public final PlaylistTrack exclusiveVideoTimer = new PlaylistTrack();
    public final PlaylistTrack notzzTimer = new PlaylistTrack();
    public final PlaylistTrack playerTimer = new PlaylistTrack();
    public final PlaylistTrack activityTimer = new PlaylistTrack();

    /** Per bundled song, one timer per play. */
    public final List<List<PlaylistTrack>> albumSongs = new ArrayList<>();
    public int albumIndex;

    /** What is being timed now: bundled song, my music, reward song, radio, SoundCloud stream, Spotify, Spotify preview. */
    public boolean localTracking;
    public boolean songTracking;
    public boolean rewardTracking;
    public boolean radioTracking;
    public boolean streamTracking;
    public boolean spotifyTracking;
    public boolean previewTracking;

    MediaTask currentTask;

    public PlaybackController() {
        appTimer.start(listener);
    }

    /** A bundled song starts: a new timer for its play. */
    public void setSongIndex(int index) {
        resetPlayback();
        while (albumSongs.size() <= index) albumSongs.add(new ArrayList<PlaylistTrack>());
        playlistSize = albumSongs.size();
        PlaylistTrack track = new PlaylistTrack();
        albumSongs.get(index).add(track);
        track.start(listener);
        albumIndex = index;
        playMode = PlaybackMode.ALBUM_SONG;
        localTracking = true;
    }

    public void stopAlbumSong() {
        if (albumIndex < albumSongs.size()) {
            for (PlaylistTrack track : albumSongs.get(albumIndex)) track.stop();
        }
        localTracking = false;
    }

    public List<PlayTime> getAlbumSongs(int index) {
        if (index >= albumSongs.size()) return null;
        List<PlayTime> times = new ArrayList<>();
        for (PlaylistTrack track : albumSongs.get(index)) times.add(track.collect());
        return times;
    }

    public void startMyMusic() {
        resetPlayback();
        playMode = PlaybackMode.MY_MUSIC;
        songTracking = true;
        myMusicTimer.start(listener);
    }

    public void stopMyMusic() {
        myMusicTimer.stop();
        songTracking = false;
    }

    public void startReward() {
        resetPlayback();
        playMode = PlaybackMode.TYPE_FROM_REWARD;
        rewardTracking = true;
        rewardTimer.start(listener);
    }

    public void stopReward() {
        rewardTimer.stop();
        rewardTracking = false;
    }

    public void startRadio() {
        resetPlayback();
        playMode = PlaybackMode.LIST_RADIO;
        radioTracking = true;
        radioTimer.start(listener);
    }

    public void stopRadio() {
        radioTimer.stop();
        radioTracking = false;
    }

    public void startScStream() {
        resetPlayback();
        playMode = PlaybackMode.SC_STREAM;
        streamTracking = true;
        scStreamTimer.start(listener);
    }

    public void stopScStream() {
        scStreamTimer.stop();
        streamTracking = false;
    }

    public void startSpotify() {
        resetPlayback();
        playMode = PlaybackMode.SPOTIFY;
        spotifyTracking = true;
        spotifyTimer.start(listener);
    }

    public void stopSpotify() {
        spotifyTimer.stop();
        spotifyTracking = false;
    }

    public void stopSpotifyPreview() {
        spotifyTimer.stop();
        previewTracking = false;
    }

    /** Stops every playback timer: nothing is being listened to. */
    public void resetPlayback() {
        stopAlbumSong();
        stopMyMusic();
        stopReward();
        stopRadio();
        stopScStream();
        stopSpotify();
        stopSpotifyPreview();
        playMode = PlaybackMode.NONE;
    }

    PlaylistTrack timerOf(MediaTask task) {
        switch (task) {
            case localyoutubeTask: return exclusiveVideoTimer;
            case facebookTask: return facebookTimer;
            case twitterTask: return twitterTimer;
            case instagramTask: return instagramTimer;
            case youtubeTask: return youtubeTimer;
            case actionTask: return activityTimer;
            case notzzTask: return notzzTimer;
            case playerTask: return playerTimer;
            default: return browserTimer;
        }
    }

    /** The user now looks at this page or medium. */
    public void startTask(MediaTask task) {
        stopCurrentTask();
        if (task == null) return;
        currentTask = task;
        timerOf(task).start(listener);
    }

    public void stopCurrentTask() {
        if (currentTask != null) timerOf(currentTask).stop();
        currentTask = null;
    }

    /** After a report: the bundled songs' finished plays are dropped. */
    public void flushTimers() {
        for (List<PlaylistTrack> plays : albumSongs) {
            for (int i = plays.size() - 1; i >= 0; i--) {
                if (!plays.get(i).isRunning()) plays.remove(i);
            }
        }
        foregroundCount = 0;
        backgroundCount = 0;
    }

    /**
     * Stops all playback and page timers; the caller then starts again what still goes on, so the
     * play mode stays.
     */
    public void reset() {
        stopCurrentTask();
        PlaybackMode mode = playMode;
        resetPlayback();
        playMode = mode;
    }
}
