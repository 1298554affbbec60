package mobi.quarador.music.standard.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Notzz;

/**
 * Owns the one video player of the app: the post and comment screens play their post's video in
 * it, and the feed plays the video of the row in view, muted.
 */
public final class VideoPlayerManager {
    private static VideoPlayerManager instance;

    Context context;
    public Activity activity;
    public VideoController videoController;
    /** The post whose video the player holds; -1 for none. */
    public long currentVideoId = -1L;
    public String liveChannel;
    public boolean active;
    public boolean fullscreenLocked;
    boolean fullscreen;
    boolean playing;

    public AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && videoController != null) videoController.pause();
        }
    };

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) instance = new VideoPlayerManager();
        return instance;
    }

    public void init(Context appContext) {
        context = appContext;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The player, set to the post's video; made on first use. */
    public VideoController getController(long videoId) {
        if (videoController == null) videoController = new VideoController(activity != null ? activity : context);
        currentVideoId = videoId;
        return videoController;
    }

    /** Plays the row's video in place, muted, over the row's thumbnail. */
    void playOnHost(VideoHost host, final VideoItem item) {
        final VideoController controller = getController(item.getId());
        liveChannel = item.getLiveChannel();
        controller.attachTo(host);
        controller.toggleThumbnail(true, host.getVideoThumbnail(), host.getVideoProgressBar(), host.getVideoLayout());
        final VideoHost row = host;
        controller.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared() {
                controller.setVolumeLevel(0f);
                controller.toggleThumbnail(false, row.getVideoThumbnail(), row.getVideoProgressBar(), row.getVideoLayout());
                controller.play();
                onVideoStarted();
            }
        });
        controller.setVideoURI(Uri.parse(item.getVideoUrl()));
    }

    /**
     * Plays the video of the list's row in place, unless it already plays; false when the row has
     * no video to show. A post locked to subscribers is never played to a free user, and with the
     * video-plays-on-start setting off no row plays by itself.
     */
    public boolean playRow(RecyclerView list, int position) {
        if (!SysApplication.switchVideoPlayOnStart) return false;
        if (!(list.getAdapter() instanceof VideoItemProvider)) return false;
        VideoItem item = ((VideoItemProvider) list.getAdapter()).getVideoAt(position);
        if (item == null || TextUtils.isEmpty(item.getVideoUrl())) return false;
        if (item instanceof Notzz && ((Notzz) item).isFeedPermitted() && SysApplication.getInstance().isFreeUser()) return false;
        if (item.getId() == currentVideoId) return true;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof VideoHost)) return false;
        playOnHost((VideoHost) holder, item);
        return true;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreenMode(boolean fullscreen) {
        this.fullscreen = fullscreen;
        fullscreenLocked = fullscreen;
    }

    /** A screen showing the player comes to the front (true) or leaves it; the player holds audio focus while active. */
    public void setActive(boolean active) {
        this.active = active;
        if (active && audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void startPlayback() {
        if (active && videoController != null) {
            videoController.play();
            onVideoStarted();
        }
    }

    public void stopPlayback() {
        if (videoController != null) videoController.stop();
        onVideoStopped();
    }

    public void pause() {
        if (videoController != null) videoController.pause();
        onVideoStopped();
    }

    /** Stops the player and frees it; the next screen or row makes a new one. */
    public void release() {
        if (videoController != null) videoController.release();
        videoController = null;
        currentVideoId = -1L;
        onVideoStopped();
    }

    /** The feed page left the screen: nothing plays and the next visit picks its video again. */
    public void stopAll() {
        pause();
        currentVideoId = -1L;
    }

    public void onVideoStarted() {
        playing = true;
    }

    public void onVideoStopped() {
        playing = false;
    }
}
