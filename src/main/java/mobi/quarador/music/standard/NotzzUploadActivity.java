/*
 * Collects a new feed post and hands it to a FeedUploadTask, with this activity as the task's
 * listener. The video button starts a picker (request 401), and its result is copied into the
 * cache if needed and passed to TrimmerActivity (request 402), whose trimmed path becomes
 * videoPath. post() builds the task from the inputs, choosing VIDEO when videoPath is set and
 * PHOTO otherwise. onSuccess shows a toast and closes the screen, while onError clears task so the
 * user can post again.
 */
package mobi.quarador.music.standard;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.api.FeedPostType;
import mobi.quarador.music.api.FeedUploadListener;
import mobi.quarador.music.api.FeedUploadTask;
import mobi.quarador.music.standard.util.FileUnpacker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;

/**
 * The artist's new feed post: a photo link or a video (chosen, then trimmed by TrimmerActivity), a
 * caption that may mention fans, optional music and deep links, and whether only super fans may
 * see it.
 */
public class NotzzUploadActivity extends BaseActivity implements FeedUploadListener {
    private static final int REQUEST_PICK_VIDEO = 401;
    private static final int REQUEST_TRIM_VIDEO = 402;
    EditText photoInput;
    EditText captionInput;
    EditText musicInput;
    EditText deepLinkInput;
    CheckBox superFanOnly;
    FeedUploadTask task;
    String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.notzz_upload, container);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.upload_title);
        photoInput = (EditText) findViewById(R.id.upload_photo_link);
        captionInput = (EditText) findViewById(R.id.upload_caption);
        musicInput = (EditText) findViewById(R.id.upload_music_link);
        deepLinkInput = (EditText) findViewById(R.id.upload_deep_link);
        superFanOnly = (CheckBox) findViewById(R.id.upload_super_fan_only);
        // Watches the caption for mentions of fans as the user types.
        F2FUtil.getInstance().addMentionWatcher(captionInput, this);
        findViewById(R.id.upload_post).setOnClickListener(v -> post());
        findViewById(R.id.upload_video).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK_VIDEO));
    }

    /** The chosen video goes to TrimmerActivity; the trimmed clip it gives back is the post's video. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or trimmer changes nothing, so a video already trimmed stays in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_VIDEO) {
            String path = data.getData().getPath();
            // A picker's content:// address names no file, so the clip is copied into the cache.
            if (ContentResolver.SCHEME_CONTENT.equals(data.getData().getScheme())) {
                // The copy always has the same name, so each new pick overwrites the last one.
                File copy = new File(getCacheDir(), "picked_video.mp4");
                try {
                    FileUnpacker.copyToFile(getContentResolver().openInputStream(data.getData()), copy);
                } catch (IOException e) {
                    // A null message makes onError show the generic upload_failed text.
                    onError(null);
                    return;
                }
                path = copy.getPath();
            }
            startActivityForResult(new Intent(this, TrimmerActivity.class)
                    .putExtra("EXTRA_VIDEO_PATH", path), REQUEST_TRIM_VIDEO);
        } else if (requestCode == REQUEST_TRIM_VIDEO) {
            // Only a trimmed clip sets videoPath, so a video that was picked but not trimmed
            // cannot be posted.
            videoPath = data.getStringExtra("TRIMMER_VIDEO_PATH");
        }
    }

    /** A post needs a photo link or a trimmed video; one upload runs at a time. */
    final void post() {
        String photoLink = photoInput.getText().toString().trim();
        // && binds tighter than ||, so this returns when there is neither a photo link nor a
        // video, or when a task already exists. For example, an empty link with a null videoPath
        // returns, and so does a second tap while an upload runs.
        if (TextUtils.isEmpty(photoLink) && videoPath == null || task != null) {
            return;
        }
        // When both are present, the video wins over the photo link. The checkbox is sent as the
        // string "1" or "0".
        task = new FeedUploadTask(videoPath != null ? FeedPostType.VIDEO : FeedPostType.PHOTO,
                captionInput.getText().toString(),
                deepLinkInput.getText().toString().trim(), musicInput.getText().toString().trim(),
                this, superFanOnly.isChecked() ? "1" : "0");
        task.execute(videoPath != null ? videoPath : photoLink);
    }

    @Override
    public void onSuccess() {
        ToastUtil.makeText(this, R.string.upload_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // Clearing task lets post() start a new upload. onSuccess does not clear it because the
        // screen closes.
        task = null;
        ToastUtil.makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.upload_failed) : errorMessage,
                Toast.LENGTH_LONG).show();
    }
}
