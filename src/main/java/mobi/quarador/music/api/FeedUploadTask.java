/*
 * Builds and sends one feed post off the main thread. doInBackground turns the post type and
 * args[0] into a parameter map, logging an analytics event for articon and photo posts. sendUpload
 * then adds the comment, the composed msg, the music link and the deep link, copies the known keys
 * into a request and posts it encrypted to the upload endpoint. A response callback records the
 * outcome in a one-element array and in errorMessage, and onPostExecute hands both to the listener
 * on the UI thread.
 */
package mobi.quarador.music.api;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.Base64Codec;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one feed post in the background. args[0] carries the articon name for EMOJIS, the
 * photo link for PHOTO or the video file's path for VIDEO, and any other type is rejected.
 */
public final class FeedUploadTask extends AsyncTask<String, String, Boolean> {
    private String tag = "FeedUploadToServerTask";
    private FeedPostType postType;
    private String comment;
    private String musicLink;
    private String deepLink;
    private String permission;
    // error message
    String errorMessage;

    // callback
    private FeedUploadListener listener;

    /**
     * Stores the post settings without checking them; an empty comment, music link or deep link is
     * left out of the request later, while permission is always added to params.
     */
    public FeedUploadTask(FeedPostType type, String comment, String deepLink, String musicLink, FeedUploadListener callback, String permission) {
        postType = type;
        listener = callback;
        this.comment = comment;
        this.deepLink = deepLink;
        this.musicLink = musicLink;
        this.permission = permission;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Collects the type-specific field. The early returns here leave errorMessage unset, so
        // the listener's onError then receives null.
        Map<String, String> params = new HashMap<>();
        // Each listed type needs args[0]; any other type is logged and fails.
        switch (postType) {
            case EMOJIS: {
                if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                    String articon = args[0];
                    params.put("articon", articon);

                    // analytics event
                    AnalyticsTracker.logEvent("Feed_Articon", articon);
                }
                else {
                    Log.e(tag, "=== ERROR - articonName is EMPTY ===");
                    return false;
                }

                break;
            }
            case PHOTO: {
                if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                    String imageLink = args[0];
                    params.put("photolink", imageLink);

                    // analytics event
                    AnalyticsTracker.logEvent("Feed_Photo", "0");
                }
                else {
                    Log.e(tag, "=== ERROR - imageLink is EMPTY ===");
                    return false;
                }
                break;
            }
            case VIDEO: {
                // The clip goes up Base64-encoded.
                File clip = new File(args.length > 0 ? args[0] : "");
                // The whole file is read into one array sized by its length cast to int. A missing
                // file gives a length of 0, and FileInputStream then throws FileNotFoundException,
                // an IOException, so the task fails here.
                byte[] video = new byte[(int) clip.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(clip))) {
                    in.readFully(video);
                    params.put("video", Base64Codec.encode(video));
                } catch (IOException e) {
                    Log.e(tag, "=== ERROR - video is unreadable ===");
                    return false;
                }
                break;
            }
            default: {
                Log.e(tag, "=== ERROR - Please check post type ===");
                return false;
            }
        }
        // feed post permission
        params.put("feed_permission", permission);

        // Only reached once the type-specific field is stored, since every failing branch returns
        // first.
        return sendUpload(params);
    }

    /**
     * Adds the optional fields to params and sends them. Returns true only if the response
     * callback set result[0] before sendPostEncrypt returned, and false when the account is empty,
     * because no request is made then.
     */
    private boolean sendUpload(Map<String, String> params) {
        if (!TextUtils.isEmpty(comment)) {

            params.put("comment", comment);

            try {
                // composeComment's JSON is expected to hold a "msg" array, which is sent in its
                // string form; if it is missing, JSONException drops only msg and comment is still
                // sent.
                JSONObject object = F2FUtil.getInstance().composeComment(comment);
                params.put("msg", object.getJSONArray("msg").toString());
            } catch (JSONException e) {
                // the upload goes on without "msg"
            }
        }

        if (!TextUtils.isEmpty(musicLink)) {
            params.put("musiclink", musicLink);

            // analytics event
            AnalyticsTracker.logEvent("Feed_Mp3", "0");
        }

        if (!TextUtils.isEmpty(deepLink)) {
            params.put("deeplink", deepLink);
        }

        // One-element array so the anonymous callback can set the outcome that sendUpload returns;
        // it starts false.
        final boolean[] result = new boolean[1];
        SysHttpClient httpClient = SysApplication.getInstance().appComponent.httpClient;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Success needs a non-null "response" read as true; for example
                        // {"response":true} succeeds, while {} or {"response":false} fails with
                        // the server-false message.
                        boolean success = !object.isNull("response") && object.getBoolean("response");
                        // on success, wait before reporting back
                        if (success) {
                            try {
                                // On success the callback waits 5000 ms before result[0] is set,
                                // so the upload reports back no sooner.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            errorMessage = SysApplication.getInstance().getString(R.string.err_feed_upload_server_response_false);
                        }
                        result[0] = success;
                    } catch (JSONException e) {
                        // Non-JSON text fails without setting errorMessage.
                        result[0] = false;
                        e.printStackTrace();
                    }
                }
                else {
                    errorMessage = SysApplication.getInstance().getString(R.string.err_feed_upload_server_no_response);
                    result[0] = false;
                }
            }
        };
        String account = SysHttpClient.getAccount();
        if (TextUtils.isEmpty(account)) {
            Log.e(SysHttpClient.TAG, "account is empty");
        }
        else {
            // Only known keys are copied, and deeplink goes out under the name deep_link.
            Map<String, String> request = new HashMap<>();
            request.put("account", account);
            request.put("packagename", httpClient.context.getPackageName());
            if (params.containsKey("photolink")) {
                request.put("photolink", params.get("photolink"));
            }
            else {
                // photolink is always sent, as an empty string for articon and video posts.
                request.put("photolink", "");
            }
            if (params.containsKey("comment")) {
                request.put("comment", params.get("comment"));
            }
            if (params.containsKey("musiclink")) {
                request.put("musiclink", params.get("musiclink"));
            }
            if (params.containsKey("articon")) {
                request.put("articon", params.get("articon"));
            }
            if (params.containsKey("video")) {
                request.put("video", params.get("video"));
            }
            if (params.containsKey("deeplink")) {
                request.put("deep_link", params.get("deeplink"));
            }
            if (params.containsKey("msg")) {
                request.put("msg", params.get("msg"));
            }
            if (params.containsKey("feed_permission")) {
                request.put("feed_permission", params.get("feed_permission"));
            }
            SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/dmo_ntz_upload", request, callback);
        }
        return result[0];
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            if (result) {
                listener.onSuccess();
            }
            else {
                listener.onError(errorMessage);
            }
        }
    }
}
