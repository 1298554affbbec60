package mobi.quarador.music.aggregate.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.quarador.music.aggregate.content.ShareActionType;
import mobi.quarador.music.aggregate.content.ShareActivityRecord;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.IntentActions;
import mobi.quarador.music.standard.util.ResourceCatalog;

/**
 * The player's playlist: the tracks in order, the current one, its lyrics and picture, and the
 * records the listening reports use. It holds the bundled catalogue (ResourceCatalog).
 */
public final class LyricsManager {
    private static LyricsManager instance;

    public Context context;
    public final List<Track> songs = new ArrayList<>();
    public final List<ShareActivityRecord> shareRecords = new ArrayList<>();
    /** The tracks of the chart shown for sharing; none while the playlist is the catalogue. */
    public List<?> sharingList;
    public int currentIndex;
    public int trackCount;

    public final Handler handler = new Handler(Looper.getMainLooper());
    boolean autoPlay;
    boolean loading;
    boolean loaded;

    /** Plays the current track through the music service, if the player is to go on by itself. */
    public final Runnable autoPlayRunnable = new Runnable() {
        public void run() {
            if (autoPlay && context != null) {
                context.startService(new Intent(context, MusicService.class).setAction(IntentActions.INTENT_PLAY));
            }
        }
    };

    /** One playlist track. Source type "1" is bundled, "2" radio, "3" Spotify; others are files or streams. */
    public static final class Track {
        public String title;
        public String sourceType;
        public String streamUrl;
        String path = "";
        int resourceId;
        String lyrics;
        int lyricsId;
        String previewUrl;
        String imageUrl;
    }

    public static synchronized LyricsManager getInstance() {
        if (instance == null) instance = new LyricsManager();
        if (!instance.loaded && instance.context != null) instance.loadCatalogue();
        return instance;
    }

    public static LyricsManager peekInstance() {
        return instance;
    }

    void loadCatalogue() {
        loaded = true;
        for (HashMap<String, Object> song : new ResourceCatalog().loadSongs()) {
            Track track = new Track();
            track.title = String.valueOf(song.get("songName"));
            track.sourceType = "1";
            track.resourceId = (Integer) song.get("songId");
            Object lyrics = song.get("lyrics");
            if (lyrics instanceof Integer) track.lyricsId = (Integer) lyrics;
            else if (lyrics != null) track.lyrics = lyrics.toString();
            songs.add(track);

            ShareActivityRecord record = new ShareActivityRecord();
            record.packageName = context.getPackageName();
            record.name = track.title;
            record.songName = track.title;
            record.typeId = String.valueOf(songs.size());
            record.value = track.resourceId;
            record.actionType = ShareActionType.TYPE_ID;
            shareRecords.add(record);
        }
        trackCount = songs.size();
    }

    Track current() {
        return songs.isEmpty() ? null : songs.get(currentIndex);
    }

    public ShareActivityRecord getCurrentRecord() {
        return currentIndex < shareRecords.size() ? shareRecords.get(currentIndex) : null;
    }

    /** The current track's bundled resource id, 0 for a track reached by path, -1 with no track. */
    public int getResourceId() {
        return current() == null ? -1 : current().resourceId;
    }

    public String getSongPath() {
        return current() == null ? "" : current().path;
    }

    public String getPreviewUrl() {
        return current() == null ? null : current().previewUrl;
    }

    public String getImageUrl() {
        return current() == null ? null : current().imageUrl;
    }

    public String getTrackType() {
        return current() == null ? "" : current().sourceType;
    }

    /** The current track's lyrics as HTML ("" with none). */
    public String getLyricsHtml() {
        Track track = current();
        if (track == null) return "";
        if (!TextUtils.isEmpty(track.lyrics)) return track.lyrics;
        return track.lyricsId != 0 && context != null ? context.getString(track.lyricsId) : "";
    }

    /** The current track's lyrics as plain text. */
    public String getLyricsText() {
        return Html.fromHtml(getLyricsHtml()).toString();
    }

    /** The string resource of the current track's lyrics; 0 when they are not a resource. */
    public int getLyricsMode() {
        return current() == null ? 0 : current().lyricsId;
    }

    /** Starts at the current track; true when there is nothing to play. */
    public boolean playCurrent() {
        return songs.isEmpty();
    }

    public void skipToNext() {
        if (!songs.isEmpty()) currentIndex = (currentIndex + 1) % songs.size();
    }

    /** Steps back one track (from the first to the last); true when there is nothing to play. */
    public boolean skipToPrevious() {
        if (songs.isEmpty()) return true;
        currentIndex = (currentIndex - 1 + songs.size()) % songs.size();
        return false;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Every track of this playlist plays through the audio player, none on its own. */
    public boolean isSingleTrackMode() {
        return false;
    }

    public void playSingleTrack() {
        handler.post(autoPlayRunnable);
    }
}
