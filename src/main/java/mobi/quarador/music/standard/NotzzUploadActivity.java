package mobi.quarador.music.standard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.api.FeedPostType;
import mobi.quarador.music.api.FeedUploadListener;
import mobi.quarador.music.api.FeedUploadTask;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;

/**
 * The artist's new feed post: a photo link, a caption that may mention fans, optional music and
 * deep links, and whether only super fans may see it.
 */
public class NotzzUploadActivity extends BaseActivity implements FeedUploadListener {
    EditText photoInput;
    EditText captionInput;
    EditText musicInput;
    EditText deepLinkInput;
    CheckBox superFanOnly;
    FeedUploadTask task;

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
        F2FUtil.getInstance().addMentionWatcher(captionInput, this);
        findViewById(R.id.upload_post).setOnClickListener(v -> post());
    }

    /** A post needs a photo link; one upload runs at a time. */
    final void post() {
        String photoLink = photoInput.getText().toString().trim();
        if (TextUtils.isEmpty(photoLink) || task != null) {
            return;
        }
        task = new FeedUploadTask(FeedPostType.PHOTO, captionInput.getText().toString(),
                deepLinkInput.getText().toString().trim(), musicInput.getText().toString().trim(),
                this, superFanOnly.isChecked() ? "1" : "0");
        task.execute(photoLink);
    }

    @Override
    public void onSuccess() {
        ToastUtil.makeText(this, R.string.upload_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        task = null;
        ToastUtil.makeText(this, TextUtils.isEmpty(errorMessage) ? getString(R.string.upload_failed) : errorMessage,
                Toast.LENGTH_LONG).show();
    }
}
