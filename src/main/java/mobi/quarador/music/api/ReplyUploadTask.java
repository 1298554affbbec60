/*
 * Posts a reply to a comment off the main thread. doInBackground checks the ids, type and text,
 * then sendReply sends either an articon, or a message with an optional raw msg, to the reply
 * endpoint. On an accepted response the callback builds a ReplyBean from the server id and the
 * user's stored profile. onPostExecute passes that reply to the listener, or sorts the failure
 * into onBlocked or onError using errorMessage.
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
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplyUploadTask extends AsyncTask<String, String, Boolean> {
    private final String tag = "ReplyUploadTask";

    private ReplyUploadListener listener;

    /**
     * Ids of the post, the comment being answered and that comment's author; each must be above 0.
     */
    long notzzId, commentId;
    private long commentUserId;
    private ReplyType replyType;
    private String message;

    /**
     * Filled only by an accepted response and read by onPostExecute.
     */
    ReplyBean reply;
    String errorMessage;

    /**
     * Stores the inputs without checking them; doInBackground validates them.
     */
    public ReplyUploadTask(long notzzId, long commentId, long commentUserId, ReplyType type,
                           String userInput, ReplyUploadListener callback) {
        this.notzzId = notzzId;
        this.commentId = commentId;
        this.commentUserId = commentUserId;
        replyType = type;
        message = userInput;
        listener = callback;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Each check fails with its own errorMessage, in this order, so only the first problem is
        // reported.
        if (notzzId <= 0) {
            errorMessage = "notzzId error";
            return false;
        }

        if (commentId <= 0) {
            errorMessage = "commentId error";
            return false;
        }

        if (commentUserId <= 0) {
            errorMessage = "commentUserId error";
            return false;
        }

        if (replyType == null) {
            errorMessage = "input type error";
            return false;
        }

        if (TextUtils.isEmpty(message)) {
            errorMessage = "user input is empty";
            return false;
        }

        // Optional args[0], sent as msg only with a Message reply.
        String profanity = args.length > 0 ? args[0] : null;

        switch (replyType) {
            // GIF and Articon both send the text as articon, so no message or msg goes with them.
            case GIF:
            case Articon: {
                return sendReply(message, null, null);
            }
            case Message: {
                return sendReply(null, message, profanity);
            }
            default: {
                errorMessage = "Please check input type";
                return false;
            }
        }
    }

    private boolean sendReply(final String articon, final String message, final String profanity) {
        Map<String, String> params = new HashMap<>();
        params.put("notzz_id", String.valueOf(notzzId));
        params.put("comment_id", String.valueOf(commentId));
        params.put("comment_user_id", String.valueOf(commentUserId));

        // articon wins: when it is set, message and msg are left out even if given.
        if (TextUtils.isEmpty(articon)) {
            if (!TextUtils.isEmpty(message)) {
                params.put("message", message);
            }
            if (!TextUtils.isEmpty(profanity)) {
                params.put("msg", profanity);
            }
        }
        else {
            params.put("articon", articon);
        }

        final boolean[] success = new boolean[1];
        SysHttpClient httpClient = SysApplication.getInstance().appComponent.httpClient;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                long replyId = 0;
                // An empty reply, or "fail" in any case, fails without an errorMessage.
                if (!TextUtils.isEmpty(response) && !"fail".equalsIgnoreCase(response)) {
                    try {
                        JSONObject object = new JSONObject(response);

                        if (!object.isNull("response")) {
                            // accepted decides success; id is read before it, so a rejected reply
                            // still parses it, though only an accepted reply uses it.
                            boolean accepted = object.getBoolean("response");

                            // replyId stays 0 when the server omits id or sends null.
                            if (!object.isNull("id")) {
                                replyId = object.getLong("id");
                            }

                            if (accepted) {
                                reply = new ReplyBean();
                                reply.notzzId = notzzId;
                                // The author fields come from stored preferences, with 0 or empty
                                // strings when absent, and createTime comes from the local clock,
                                // not the server.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
                                reply.userId = prefs.getLong("userId", 0);
                                reply.userIcon = prefs.getString("myIcon", "");
                                reply.nickName = prefs.getString("myNickName", "");
                                // accountType is 1 for an artist account, otherwise 0.
                                reply.accountType = SysApplication.getInstance().isArtist() ? 1 : 0;
                                reply.commentId = commentId;
                                reply.replyId = replyId;
                                reply.createTime = System.currentTimeMillis();

                                if (TextUtils.isEmpty(articon)) {
                                    if (!TextUtils.isEmpty(message)) {
                                        reply.message = message;
                                    }

                                    if(!TextUtils.isEmpty(profanity)) {
                                        reply.rawMsg = profanity;
                                    }
                                }
                                else {
                                    reply.articon = articon;
                                }

                                success[0] = true;
                            }
                            else if (!object.isNull("error_msg")) {
                                errorMessage = object.getString("error_msg");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON sets the literal errorMessage "JSONException", which
                        // reaches onError.
                        errorMessage = "JSONException";
                        Log.e(tag, "JSONException" + e);
                    }
                }
            }
        };

        if (params.containsKey("notzz_id") && params.containsKey("comment_id") && params.containsKey("comment_user_id")) {
            String account = SysHttpClient.getAccount();
            if (TextUtils.isEmpty(account)) {
                Log.e(SysHttpClient.TAG, "account is empty");
            }
            else {
                Map<String, String> request = new HashMap<>();
                request.put("account", account);
                request.put("packagename", httpClient.context.getPackageName());
                request.put("notzz_id", params.get("notzz_id"));
                request.put("comment_id", params.get("comment_id"));
                request.put("comment_user_id", params.get("comment_user_id"));
                if (params.containsKey("articon")) {
                    request.put("articon", params.get("articon"));
                }
                else {
                    // Without articon or message nothing is sent, and the reply fails with no
                    // errorMessage.
                    if (!params.containsKey("message")) {
                        Log.e(SysHttpClient.TAG, "Please check articon or message");
                        return success[0];
                    }
                    request.put("message", params.get("message"));
                    if (params.containsKey("msg")) {
                        request.put("msg", params.get("msg"));
                    }
                }
                SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/dmo_ntz_r_add", request, callback);
            }
        }
        else {
            Log.e(SysHttpClient.TAG, "please check notzz_id, comment_id, comment_user_id");
        }

        // True only if the callback set success[0] before sendPostEncrypt returned; an empty
        // account also yields false.
        return success[0];
    }

    /**
     * Runs on the UI thread after doInBackground; on success it passes the reply the callback
     * built, otherwise errorMessage picks the listener method.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        if (listener != null) {
            if (result) {
                listener.onSuccess(reply);
            }
            else {
                // check error message whether it's blocked or unblocked
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.toLowerCase().contains("block")) {
                    // Any errorMessage containing "block" in any case goes here, for example "User
                    // blocked" and also "unblocked"; every other failure, including a null
                    // message, goes to onError.
                    listener.onBlocked();
                }
                else {
                    listener.onError(errorMessage);
                }
            }
        }
    }
}
