/*
 * Queues analytics events as JSON rows in an EventDatabase and uploads them in batches over HTTP.
 * logEvent stores a record only when the network is up and the account contains "@". The record
 * holds the event ordinal, two timestamps and the network type, and logEvent calls updateServer
 * once the stored count reaches flushSize. updateServer reads up to batchSize rows, strips their
 * event_id, gzips and Base64-encodes the array and posts it with OkHttp asynchronously. On a
 * successful non-empty reply it deletes rows through the last uploaded id and saves the returned
 * heart count in default shared preferences. The uploading flag allows one upload at a time, and
 * init must run before either method because it sets database and context.
 */
package mobi.quarador.music.standard.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.Base64Codec;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventQueue {
    /**
     * Static slot that TimeCounter$1 calls updateServer on; it must be set before a tick reaches
     * the interval.
     */
    public static EventQueue instance;
    Context context;
    protected EventDatabase database;
    /**
     * Cap on stored rows; with the default 10, a call made while 10 rows are stored drops its
     * event and starts an upload instead.
     */
    public int maxSize = 10;
    /**
     * Row count at which logEvent starts an upload; with 10, the insert that brings the count to
     * 10 triggers it.
     */
    public int flushSize = 10;
    /**
     * Upper bound on rows sent in one request.
     */
    public int batchSize = 10;
    /**
     * Claimed by getAndSet(true) in updateServer and released on every exit path, including the
     * HTTP callbacks.
     */
    AtomicBoolean uploading = new AtomicBoolean(false);
    private boolean enabled = false;

    public final void init(Context context) {
        this.database = EventDatabase.getInstance(context);
        this.context = context;
    }

    /**
     * Returns the new row id, or -1 when there is no network, the account has no "@", or the queue
     * is full.
     */
    public final long logEvent(EventType eventType) {
        if (!SysApplication.getInstance().isNetworkAvailable()) {
            return -1;
        }
        String userAccount = AccountManagerHelper.instance.getUserAccount();
        // Assumes getUserAccount never returns null, since contains would throw.
        if (!userAccount.contains("@")) {
            return -1;
        }
        if (this.database.getEventCount() >= ((long) this.maxSize)) {
            new StringBuilder("logEvent - queue is full - size: ").append(this.maxSize);
            updateServer();
            return -1;
        }
        // Both timestamps are taken back to back, so they normally match and differ only across a
        // second boundary.
        String timestamp = timestamp();
        String timestamp2 = timestamp();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("e", eventType.ordinal());
            jSONObject.put("st", timestamp);
            jSONObject.put("et", timestamp2);
            jSONObject.put("n", NetworkType.getNetworkType(this.context));
        } catch (JSONException e) {
            Log.e("EventQueue", e.toString());
        }
        new StringBuilder("logEvent - userAccount: ").append(userAccount).append(", event: ").append(jSONObject.toString());
        long eventId = this.database.addEvent(jSONObject.toString());
        // Persisted so updateServer can pass it to getEvents as its id argument.
        this.database.setLongValue("last_event_id", Long.valueOf(eventId));
        if (this.database.getEventCount() >= ((long) this.flushSize)) {
            updateServer();
        }
        return eventId;
    }

    /**
     * A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
     * Locale.US keeps the digits ASCII.
     */
    private static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(new Date());
    }

    public final void updateServer() {
        long lastEventId = -1;
        SysApplication.getInstance().logInitTime("EventQueue", "updateServer() - begin");
        if (SysApplication.getInstance().isNetworkAvailable()) {
            // Atomic claim: a caller that finds an upload running skips straight to the end log.
            if (!this.uploading.getAndSet(true)) {
                long count = this.database.getEventCount();
                // For example, batchSize 10 with 3 stored rows gives 3.
                long min = Math.min(this.batchSize, count);
                if (min <= 0) {
                    this.uploading.set(false);
                    return;
                }
                try {
                    EventDatabase eventDatabase = this.database;
                    Long storedId = this.database.getLongValue("last_event_id");
                    // A missing stored id is passed as -1.
                    List<JSONObject> events = eventDatabase.getEvents(storedId == null ? -1 : storedId.longValue(), min);
                    JSONArray jSONArray = new JSONArray();
                    // Takes objects until min are collected or the list runs dry, leaving
                    // lastEventId at the event_id of the last object taken.
                    while (jSONArray.length() < min) {
                        if (events.isEmpty()) {
                            String.format("mergeEvents: number of events less than expected by %d", Long.valueOf(min - ((long) jSONArray.length())));
                            break;
                        }
                        JSONObject jSONObject = events.remove(0);
                        // A missing event_id throws JSONException, handled by the outer catch,
                        // which releases the flag.
                        lastEventId = jSONObject.getLong("event_id");
                        jSONArray.put(jSONObject);
                    }
                    Pair pair = new Pair(Long.valueOf(lastEventId), jSONArray);
                    if (((JSONArray) pair.second).length() == 0) {
                        this.uploading.set(false);
                        return;
                    }
                    // Captured before the ids are stripped so the callback can delete the uploaded
                    // rows.
                    final long maxEventId = ((Long) pair.first).longValue();
                    int length = ((JSONArray) pair.second).length();
                    // org.json drops a key that is put with null, so the server never sees row
                    // ids; the objects are changed in place.
                    for (int i = 0; i < length; i++) {
                        ((JSONArray) pair.second).getJSONObject(i).put("event_id", null);
                    }
                    String jSONArray2 = ((JSONArray) pair.second).toString();
                    new StringBuilder("makeEventUploadPostRequest - events: ").append(jSONArray2).append(", maxEventId: ").append(maxEventId);
                    // Events are sent gzip-compressed and Base64-encoded
                    String encodedEvents = "";
                    try {
                        // The string length is only an initial capacity; the buffer grows if
                        // needed.
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(jSONArray2.length());
                        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                        gZIPOutputStream.write(jSONArray2.getBytes());
                        // Closing writes the gzip trailer, so toByteArray must come after it or
                        // the stream would be truncated.
                        gZIPOutputStream.close();
                        byte[] toByteArray = byteArrayOutputStream.toByteArray();
                        byteArrayOutputStream.close();
                        encodedEvents = Base64Codec.encode(toByteArray);
                        new StringBuilder("base64ed - len: ").append(encodedEvents.length()).append(", val: ").append(encodedEvents);
                    } catch (IOException e) {
                        // encodedEvents stays "" here and the post is still sent with an empty
                        // event field.
                        Log.e("EventQueue", "makeEventUploadPostRequest - IOException: " + e);
                    }
                    String account = AccountManagerHelper.instance.getUserAccount();
                    try {
                        String packageName = this.context.getPackageName();
                        // A NameNotFoundException from getPackageInfo lands in the catch below,
                        // which releases the flag.
                        String versionName = this.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                        // Every field name and value goes through StringCodec.encode before form
                        // encoding.
                        RequestBody formBody = new FormEncodingBuilder()
                                .add(StringCodec.encode("account"), StringCodec.encode(account))
                                .add(StringCodec.encode("packagename"), StringCodec.encode(packageName))
                                .add(StringCodec.encode("device_id"), StringCodec.encode(SysApplication.getInstance().getAppId()))
                                .add(StringCodec.encode("event"), StringCodec.encode(encodedEvents)).build();
                        Request request = new Request.Builder().addHeader("client_version", versionName)
                                .url(EnvManager.getBaseUrl() + "/EMS/heart_add").method("POST", formBody).build();
                        // enqueue returns at once; the flag stays set until one of the callbacks
                        // releases it.
                        new OkHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public final void onFailure(Request request, IOException iOException) {
                                Log.e("EventQueue", "makeEventUploadPostRequest - onFailure: " + iOException);
                                SysApplication.logAccessServerError("heart_add");
                                // Rows are kept, so the next updateServer resends the same batch.
                                EventQueue.this.uploading.set(false);
                            }

                            @Override
                            public final void onResponse(Response response) {
                                // Rows are deleted only for a successful response with a non-empty
                                // body; an empty body keeps them and still releases the flag.
                                if (response.isSuccessful()) {
                                    try {
                                        String body = response.body().string();
                                        if (!TextUtils.isEmpty(body)) {
                                            String decoded = StringCodec.decode(body);
                                            // Deletion happens before the reply is parsed, so a
                                            // malformed reply does not cause a resend.
                                            EventQueue.this.database.removeEvents(maxEventId);
                                            new StringBuilder("Event count in DB: ").append(EventQueue.this.database.getEventCount());
                                            JSONObject jSONObject = new JSONObject(decoded);
                                            // optInt and optString fall back to 0 and "" when a
                                            // key is absent, so a reply without current_heart
                                            // stores "0".
                                            int optInt = jSONObject.optInt("current_heart");
                                            String optString = jSONObject.optString("error_msg");
                                            int optInt2 = jSONObject.optInt("error_code");
                                            new StringBuilder("heart: ").append(optInt).append(", errorMsg: ").append(optString).append("errorCode: ").append(optInt2);
                                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(EventQueue.this.context).edit();
                                            edit.putString("Hearts", String.valueOf(optInt));
                                            // commit writes synchronously on the callback thread.
                                            edit.commit();
                                            if (optInt > 0) {
                                                MainActivity.getInstance().updateHeader();
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("EventQueue", "makeEventUploadPostRequest - onResponse - Exception: " + e);
                                    }
                                } else {
                                    Log.e("EventQueue", "makeEventUploadPostRequest - onResponse not successful: " + response);
                                    try {
                                        // Reading the body fully consumes and closes it.
                                        response.body().string();
                                    } catch (Exception ignored) {
                                    }
                                }
                                // Reached after both branches and after any exception caught
                                // above.
                                EventQueue.this.uploading.set(false);
                            }
                        });
                    } catch (Exception e2) {
                        Log.e("EventQueue", "makeEventUploadPostRequest - Exception: " + e2);
                        // Cleared here when building or queueing the call fails; otherwise the
                        // response or failure callback clears it.
                        this.uploading.set(false);
                    }
                } catch (JSONException e3) {
                    this.uploading.set(false);
                    Log.e("EventQueue", e3.toString());
                }
            }
            // Early returns for empty batches skip this log, while a caller that found an upload
            // running still reaches it.
            SysApplication.getInstance().logInitTime("EventQueue", "updateServer() - end");
        }
    }
}
