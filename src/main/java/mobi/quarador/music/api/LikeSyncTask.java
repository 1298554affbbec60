/*
 * Uploads the locally stored heart count in two chained server calls. doInBackground sends a
 * like_before_add event and takes a serial from the reply. It then sends that serial with the
 * "syncHearts" preference through addItem, and when the server's answer is above -1 the stored
 * count is reset to "0". The outcome sits in a one-element array that doInBackground returns and
 * onPostExecute hands to the listener.
 */
package mobi.quarador.music.api;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;

public final class LikeSyncTask extends AsyncTask<Void, String, Boolean> {

    // common
    SharedPreferences prefs;
    SysHttpClient api;

    // callback
    private LikeSyncListener listener;

    public LikeSyncTask(LikeSyncListener listener) {
        this.listener = listener;

        prefs = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance());
        api = SysApplication.getInstance().appComponent.httpClient;
    }

    @Override
    protected Boolean doInBackground(Void... v) {

    /*
       **interface：like.before.add */
        final Map<String, String> params = new HashMap<>();
        // The same map is reused for addItem, so eventid is sent again alongside sn and add.
        params.put("eventid", "like_before_add");
        final boolean[] arr = new boolean[1];
        api.sendEvent(params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    String[] responseArray = SysHttpClient.splitBracket(response);
                    // The serial is the second bracketed part of the reply; an empty serial ends
                    // the sync as a failure.
                    String sn = responseArray[1];
                    if (!TextUtils.isEmpty(sn)) {
                        params.put("sn", sn);
                        params.put("add", SysHttpClient.getHeartsValue(prefs, "syncHearts"));

                        api.addItem(params, new ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                String[] responseArray = SysHttpClient.splitBracket(response);
                                String nextStep = responseArray[1];

                                // nextStep must parse as a decimal. compareTo returning 1 means
                                // greater than -1, so "0" or "3" clears the cache while "-1" keeps
                                // it.
                                BigDecimal number = new BigDecimal(nextStep);
                                if (number.compareTo(new BigDecimal(-1)) == 1) {
                                    deleteHeartsCache();
                                    arr[0] = true;
                                }
                            }

                            @SuppressLint("CommitPrefEdits")
                            private void deleteHeartsCache() {
                                Editor editor = prefs.edit();
                                editor.putString("syncHearts", "0");
                                editor.commit();
                            }
                        });

                    }
                }
            }
        });
        // True only if the inner callback set arr[0] before sendEvent returned.
        return arr[0];
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            if (result) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
