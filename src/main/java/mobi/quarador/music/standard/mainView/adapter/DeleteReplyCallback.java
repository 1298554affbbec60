/*
 * Turns the server's reply to a reply-delete request into a boolean, stored in the one-element
 * array that DeleteReplyTask reads as its result.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.text.TextUtils;

import mobi.quarador.music.standard.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteReplyCallback implements ResponseCallback {

    final DeleteReplyTask task;
    final boolean[] result;

    DeleteReplyCallback(DeleteReplyTask callerObj, boolean[] deleteResult) {
        task = callerObj;
        result = deleteResult;
    }

    @Override
    public final void onResponse(String response) {
        // Empty text, JSON that fails to parse, or a "response" field that is null or not a
        // boolean all store false; only a readable boolean is stored as is.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.isNull("response")) {
                    result[0] = false;
                } else {
                    result[0] = jsonObject.getBoolean("response");
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result[0] = false;
    }
}
