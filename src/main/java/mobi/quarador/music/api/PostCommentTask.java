/*
 * Checks its inputs, fills the form and sends it encrypted. The response handler builds the
 * comment and records a refusal that names a block in the blocked field. onPostExecute reads both
 * on the main thread and calls the callback.
 */
package mobi.quarador.music.api;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a comment on a post through /EMS/dmo_ntz_c_add, the comment counterpart of
 * ReplyUploadTask: form account, packagename, notzz_id, and articon or message (+ msg, the
 * mentions JSON array given as args[0]); reply {"response":true,"id":N}. The new comment is built
 * locally from the saved profile and handed to the callback, or null on failure; a refusal whose
 * error_msg speaks of a block also goes to onBlocked, as in ReplyUploadTask.
 */
public final class PostCommentTask extends AsyncTask<String, String, CommentBean> {
    private static final String TAG = "PostCommentTask";

    public interface ICallback {
        void callback(CommentBean comment);

        void onBlocked();
    }

    private final long notzzId;
    private final ReplyType type;
    private final String message;
    private final ICallback callback;
    private boolean blocked;

    public PostCommentTask(long notzzId, ReplyType type, String message, ICallback callback) {
        this.notzzId = notzzId;
        this.type = type;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected CommentBean doInBackground(String... args) {
        final String account = SysHttpClient.getAccount();
        // Missing input ends the task with null, so the callback receives null without onBlocked.
        if (notzzId <= 0 || type == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(account)) {
            Log.e(TAG, "notzzId, type, message and account are needed");
            return null;
        }
        // Both Articon and GIF send the text under "articon"; only Message sends it as "message".
        final boolean articon = type != ReplyType.Message;
        // args is optional; the mentions array is sent only with a text comment that has one.
        final String msg = args.length > 0 ? args[0] : null;
        Map<String, String> request = new HashMap<>();
        request.put("account", account);
        request.put("packagename", SysApplication.getInstance().getPackageName());
        request.put("notzz_id", String.valueOf(notzzId));
        request.put(articon ? "articon" : "message", message);
        if (!articon && !TextUtils.isEmpty(msg)) {
            request.put("msg", msg);
        }
        // A one-element array lets the anonymous handler pass its result out; it stays null unless
        // a reply with response true has been parsed by the time sendPostEncrypt returns.
        final CommentBean[] comment = new CommentBean[1];
        SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/dmo_ntz_c_add", request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without the key counts as a refusal.
                    if (object.optBoolean("response", false)) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
                        CommentBean bean = new CommentBean();
                        bean.commentId = object.optLong("id");
                        bean.notzzId = notzzId;
                        bean.userId = prefs.getLong("userId", 0);
                        bean.userIcon = prefs.getString("myIcon", "");
                        bean.nickName = prefs.getString("myNickName", "");
                        // 1 marks an artist account, 0 any other.
                        bean.accountType = SysApplication.getInstance().isArtist() ? 1 : 0;
                        // The time comes from the device clock, not from the server.
                        bean.createTime = System.currentTimeMillis();
                        if (articon) {
                            bean.articon = message;
                        } else {
                            bean.message = message;
                            bean.rawMsg = msg;
                        }
                        comment[0] = bean;
                    } else {
                        // An error_msg of "User Blocked" sets blocked; a missing error_msg reads
                        // as "" and leaves it false.
                        blocked = object.optString("error_msg").toLowerCase().contains("block");
                    }
                } catch (JSONException e) {
                    // An unreadable reply leaves the comment null and blocked false.
                    Log.e(TAG, "JSONException" + e);
                }
            }
        });
        return comment[0];
    }

    @Override
    protected void onPostExecute(CommentBean comment) {
        if (callback != null) {
            // onBlocked comes first and callback(null) follows, so a blocked post reaches both
            // methods.
            if (blocked) {
                callback.onBlocked();
            }
            callback.callback(comment);
        }
    }
}
