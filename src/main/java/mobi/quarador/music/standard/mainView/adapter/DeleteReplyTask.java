/*
 * Deletes one reply on the server in the background and reports the outcome to a
 * DeleteReplyListener. doInBackground takes its arguments in this order: notzz id, comment id,
 * reply id, a block-user flag and a block reason. It builds POST parameters from them and sends
 * them with SysHttpClient.sendPostEncrypt, passing a DeleteReplyCallback that writes into a shared
 * one-element array. onPostExecute then calls onSuccess or onFailure on the listener, depending on
 * that boolean.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.SysHttpClient;

final class DeleteReplyTask extends AsyncTask<String, Boolean, Boolean> {

    private DeleteReplyListener listener;
    final ReplyAdapter owner;

    DeleteReplyTask(ReplyAdapter callerObj, DeleteReplyListener listener) {
        owner = callerObj;
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(String[] params) {
        // params must hold at least five entries, or this throws ArrayIndexOutOfBoundsException.
        final String notzzId = params[0];
        final String commentId = params[1];
        final String replyId = params[2];
        final String blockUser = params[3];
        final String blockReason = params[4];

        final String account = AccountManagerHelper.instance.getUserAccount();
        boolean result = false;
        // With no account, or one of five characters or fewer, no request is sent and the task
        // returns false.
        if (null != account && account.length() > 5) {
            Map<String, String> values = new HashMap<>();
            values.put("account", account);
            values.put("notzz_id", notzzId);
            values.put("comment_id", commentId);
            values.put("reply_id", replyId);

            // The block fields are added only when the flag equals "true" ignoring case, e.g.
            // "TRUE"; any other value deletes without blocking.
            if ("true".equalsIgnoreCase(blockUser)) {
                values.put("blockUser", blockUser);
                values.put("blockReason", blockReason);
            }

            // The array gives the callback a place to store its outcome that this method can read
            // afterwards.
            final boolean[] deleteResult = {false};

            SysHttpClient httpClient = owner.api.httpClient;
            DeleteReplyCallback callback = new DeleteReplyCallback(this, deleteResult);
            if (values.containsKey("account") && values.containsKey("notzz_id") && values.containsKey("comment_id")
                    && values.containsKey("reply_id")) {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("account", values.get("account"));
                // Besides the ids, the request carries the app's package name from the client's
                // context.
                requestParams.put("packagename", httpClient.context.getPackageName());
                requestParams.put("notzz_id", values.get("notzz_id"));
                requestParams.put("comment_id", values.get("comment_id"));
                requestParams.put("reply_id", values.get("reply_id"));
                if (values.containsKey("blockUser") && "true".equalsIgnoreCase(values.get("blockUser"))) {
                    requestParams.put("blockUser", "true");
                    requestParams.put("blockReason",
                            values.containsKey("blockUser") ? values.get("blockReason") : "");
                }
                SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/dmo_ntz_r_delete", requestParams, callback);
            }

            // The task returns whatever the callback has written to the array by now, which stays
            // false if it has written nothing.
            result = deleteResult[0];
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // With no listener, the outcome is dropped.
        if (listener == null) {
            return;
        }
        if (result) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
