/*
 * Lets the user trim the video named by the EXTRA_VIDEO_PATH extra, limited to the configured
 * upload duration. The trimmer view calls back into this activity as its listener: a progress
 * dialog shows while trimming and closes when the video is prepared, trimming ends or the user
 * cancels.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import quarador.android.a125rkelly.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import mobi.quarador.music.config.ConfigManager;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {
    private ProgressDialog progressDialog;
    private K4LVideoTrimmer videoTrimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent extraIntent = getIntent();
        // Stays empty when the activity has no intent.
        String path = "";

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a trim runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        // Setup is skipped when the layout has no trimmer view.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(ConfigManager.config.misc.videoUploadDuration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(path));
            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public final void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public final void getResult(Uri uri) {
        progressDialog.cancel();
        // The launching intent is reused as the result, so the caller gets its own extras plus
        // TRIMMER_VIDEO_PATH.
        Intent extraIntent = getIntent();
        extraIntent.putExtra("TRIMMER_VIDEO_PATH", uri.getPath());
        setResult(RESULT_OK, extraIntent);
        finish();
    }

    @Override
    public final void cancelAction() {
        progressDialog.cancel();
        // No result is set here, so the caller sees the default RESULT_CANCELED.
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public final void onVideoPrepared() {
        progressDialog.cancel();
    }
}
