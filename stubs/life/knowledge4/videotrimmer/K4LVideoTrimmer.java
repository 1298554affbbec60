// Stands in for the K4L video trimmer view: previews the video and saves a copy of it; the copy is the whole clip, as no frames are cut here.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Stacks a video preview, a line with the clip's length and its limit, and Cancel and Save
 * buttons; Save calls onTrimStarted, copies the whole source file to a new cache file on a
 * background thread, then posts getResult, or cancelAction if the copy fails, to the main thread.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private static Thread saving;

    private final VideoView videoView;
    private final TextView infoView;
    private Uri videoUri;
    private int maxDurationSeconds;
    private int durationMs;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        infoView = new TextView(context);
        addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trimListener != null) {
                    trimListener.cancelAction();
                }
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                durationMs = player.getDuration();
                showInformation();
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
    }

    /** The longest clip, in seconds. */
    public void setMaxDuration(int seconds) {
        // This only changes the text shown: the copy that Save makes is never cut to this length,
        // unlike the real trimmer, which keeps the chosen part of the clip within it.
        maxDurationSeconds = seconds;
        showInformation();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops a save that is still running. */
    public void destroy() {
        synchronized (K4LVideoTrimmer.class) {
            if (saving != null) {
                saving.interrupt();
                saving = null;
            }
        }
    }

    private void showInformation() {
        infoView.setText((durationMs / 1000) + " s, at most " + maxDurationSeconds + " s");
    }

    private void save() {
        if (trimListener == null || videoUri == null) {
            return;
        }
        final OnTrimVideoListener listener = trimListener;
        final File source = new File(videoUri.getPath());
        final File target = new File(getContext().getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onTrimStarted();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean copied = copy(source, target);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (copied) {
                            listener.getResult(Uri.fromFile(target));
                        } else {
                            listener.cancelAction();
                        }
                    }
                });
            }
        });
        synchronized (K4LVideoTrimmer.class) {
            saving = thread;
        }
        thread.start();
    }

    private static boolean copy(File source, File target) {
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("stopped");
                }
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
