package mobi.quarador.music.standard.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/** The shared in-place video player: a video view that moves between the screens and list rows that show a video. */
public class VideoController extends FrameLayout {
    final VideoView videoView;
    MediaPlayer mediaPlayer;
    float volume = 1f;
    boolean prepared;
    /** The list row the player shows on, if any. */
    VideoHost host;
    OnPreparedListener preparedListener;

    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                prepared = true;
                mp.setVolume(volume, volume);
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        prepared = false;
        videoView.setVideoURI(uri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        videoView.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(new Exception("media error " + what + ", " + extra));
            }
        });
    }

    /** CENTER_CROP fills the frame; otherwise the video keeps its size, centred. */
    public void setScaleType(ScaleType scaleType) {
        int size = scaleType == ScaleType.CENTER_CROP ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        videoView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setVolumeLevel(float level) {
        volume = level;
        if (mediaPlayer != null) mediaPlayer.setVolume(level, level);
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
        mediaPlayer = null;
        prepared = false;
    }

    public void rewind() {
        videoView.seekTo(0);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Lays the controls out again after the player's frame changed size. */
    public void refreshControls() {
        requestLayout();
    }

    /** Shows the thumbnail (and the progress bar) while the video is not ready, or the video once it is. */
    public void toggleThumbnail(boolean showThumbnail, ImageView thumbnail, ProgressBar progressBar, View videoLayout) {
        if (thumbnail != null) thumbnail.setVisibility(showThumbnail ? View.VISIBLE : View.GONE);
        if (progressBar != null) progressBar.setVisibility(showThumbnail ? View.VISIBLE : View.GONE);
        if (videoLayout != null) videoLayout.setVisibility(View.VISIBLE);
        setVisibility(showThumbnail ? View.INVISIBLE : View.VISIBLE);
    }

    /** A row's thumbnail is ready: the player, if it belongs to that row, shows over it once its video is ready. */
    public void showVideoOnHolder(boolean showVideo, VideoHost holder) {
        if (holder == null || holder != host) return;
        toggleThumbnail(!(showVideo && prepared), holder.getVideoThumbnail(), holder.getVideoProgressBar(), holder.getVideoLayout());
    }

    /** Moves the player into the row's video frame. */
    void attachTo(VideoHost holder) {
        host = holder;
        ViewGroup target = holder.getVideoLayout();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != target) {
            if (parent != null) parent.removeView(this);
            target.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Stops the video and takes the player off the screen or row. */
    void release() {
        stop();
        host = null;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }
}
