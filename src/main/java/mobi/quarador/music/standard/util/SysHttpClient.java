/*
 * Posts encrypted form requests to the backend and provides small helpers for preference values
 * and string parsing. A single instance, created by getInstance, captures the context and the
 * environment's base URL. Each endpoint method builds a fresh parameter map, adds the package
 * name, and hands the full URL to sendPostEncrypt. That method encrypts and URL-encodes each pair,
 * posts them, and decrypts the reply into the ResponseCallback; it logs failures locally instead
 * of reporting them to the caller.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.env.EnvManager;

public  class SysHttpClient{

    public static String TAG = SysHttpClient.class.getSimpleName();

    private static SysHttpClient instance = null;

    private static boolean debug = false;

    /**
     * This field is static and set by the constructor, so it stays null until getInstance has
     * first run. Every endpoint method prepends it to its path.
     */
    public static String baseUrl;

    public Context context;

    /**
     * 構造函式
     *
     * @param dbg 是否debug模式
     */
    private SysHttpClient(boolean dbg, Context context) {
        debug = dbg;
        this.context = context;
        baseUrl =  EnvManager.getBaseUrl();
    }

    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore both dbg and context.
     */
    public static synchronized SysHttpClient getInstance(boolean dbg, Context context) {
        if (instance == null) {
            instance = new SysHttpClient(dbg, context);
        }
        return instance;
    }

    static void noop() {
    }


    static void logError(String msg)
    {
        Log.e(TAG, "error: "+msg);
    }

    public static String getAccount() {

        // AccountManagerHelper.instance must be assigned first; the value comes from its
        // cached-or-resolved user account.
        return AccountManagerHelper.instance.getUserAccount();
    }

    public static String getHearts() {
        SharedPreferences preferences = SysApplication.getInstance().appComponent.preferences;
        return getHearts(preferences);
    }


    public static void setStartPlayTime(SharedPreferences preferences,
                                        String value) {
        preferences.edit().putString("startPlayTime", value).commit();
    }

    public static String getStartPlayTime(SharedPreferences preferences) {
        String value = preferences.getString("startPlayTime", "");
        return value;
    }

    public static void clearStartPlayTime(SharedPreferences preferences) {
        preferences.edit().putString("startPlayTime", "").commit();
    }

    public static String getHearts(SharedPreferences preferences) {
        // The stored value is a decimal string, default "0", truncated toward zero: "12.9" gives
        // "12" and "-3.7" gives "-3". A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal bd = new BigDecimal(preferences.getString("Hearts", "0"));
        bd = bd.setScale(0, BigDecimal.ROUND_DOWN);

        return bd.toString();
    }

    public static String getHeartsValue(SharedPreferences preferences,
                                        String value) {
        String result;

        // The key "syncHearts" always yields "0" without reading preferences. Any other key is
        // rounded half-up to two places, so "1.005" gives "1.01" and "7" gives "7.00".
        if (value.equals("syncHearts")) {
            result = "0";
        } else {
            BigDecimal bd = new BigDecimal(preferences.getString(value, "0"));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bd.toString();
        }
        return result;
    }

    public static boolean isNumeric(String str) {
        // Matches an optional leading sign followed by zero or more digits: "-12" and "+7" match
        // and "1.5" does not. Because of the *, an empty string or a lone sign also matches.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static String[] splitBracket(String value) {
        // The input is returned unchanged when it is empty or lacks either bracket.
        String[] commands = {"", ""};
        if (!TextUtils.isEmpty(value) && value.contains("[")
                && value.contains("]")) {

            // Splits on "[" and strips every "]" from the second part: " play[song] " trims to
            // "play[song]", splits into "play" and "song]", and ends as {"play", "song"}. Extra
            // bracket groups leave further elements unmodified.
            commands = value.trim().split("\\[");
            commands[1] = commands[1].replace("]", "");
        }
        return commands;
    }

    /**
     * This method, like sendInAppPurchase, getItemList and getUserItemList, takes the account from
     * the caller's map. sendEvent, addItem, getItemDetail and deleteNotification use the stored
     * user account from getAccount instead.
     */
    public final void queryAccount(final Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", params.get("account"));
        postParams.put("packagename", context.getPackageName());

        String url = baseUrl+"/EMS/qry";
        sendPostEncrypt(url, postParams, callback);
    }

    public final void sendInAppPurchase(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", params.get("account"));
        postParams.put("orderid", params.get("orderid"));
        postParams.put("productid", params.get("productid"));
        postParams.put("packagename", context.getPackageName());
        postParams.put("security", params.get("security"));

        String url = baseUrl+"/EMS/in_app_purchase";
        sendPostEncrypt(url, postParams, callback);
    }

    public final void sendEvent(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", getAccount());
        postParams.put("eventid", params.get("eventid"));
        postParams.put("packagename", context.getPackageName());

        String url = baseUrl+"/EMS/req";

        sendPostEncrypt(url, postParams, callback);
    }

    public final void addItem(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", getAccount());
        postParams.put("add", params.get("add"));
        postParams.put("sn", params.get("sn"));
        postParams.put("packagename", context.getPackageName());

        String url = baseUrl+"/EMS/add";

        sendPostEncrypt(url, postParams, callback);
    }

    public final void getItemList(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", params.get("account"));
        postParams.put("packagename", context.getPackageName());
        postParams.put("version", "1.86");

        String url = baseUrl+"/EMS/ilist";
        sendPostEncrypt(url, postParams, callback);
    }

    public final void getItemDetail(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", getAccount());
        postParams.put("packagename", context.getPackageName());
        postParams.put("stickername", params.get("stickername"));

        String url = baseUrl+"/EMS/idetail";
        sendPostEncrypt(url, postParams, callback);
    }

    public final void deleteNotification(Map<String,String> params, final ResponseCallback callback){
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", getAccount());
        postParams.put("packagename", context.getPackageName());
        // notzzid is forwarded only when the caller supplied it, so the request can omit it
        // entirely.
        if(params.containsKey("notzzid")){
            postParams.put("notzzid", params.get("notzzid"));
        }

        String url = baseUrl+"/EMS/dmo_ntz_delete";
        sendPostEncrypt(url, postParams, callback);
    }

    public final void getUserItemList(Map<String, String> params, final ResponseCallback callback) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", params.get("account"));
        postParams.put("packagename", context.getPackageName());
        postParams.put("version", "1.86");

        String url = baseUrl+"/EMS/uilist";
        sendPostEncrypt(url, postParams, callback);
    }

    /**
     * Runs synchronously on the calling thread, blocking until the reply is read or a timeout
     * expires. The callback is invoked only for a readable reply other than "fail", and not when
     * any step throws before that point.
     */
    public static void sendPostEncrypt(String url, Map<String, String> postParams, ResponseCallback callback) {
        String oriKey, oriValue, encKey, encValue;

        HttpURLConnection con = null;

        // Connect and read timeout in milliseconds.
        int timeoutConnection = 3000;

        try {

            URL HttpUrl = new URL(url);

            con = (HttpURLConnection) HttpUrl.openConnection();
            con.setRequestMethod("POST");

            con.setConnectTimeout(timeoutConnection);
            // The same 3000 ms limit applies separately to connecting and to each read, so a slow
            // request can take longer than 3 seconds in total.
            con.setReadTimeout(timeoutConnection);

            StringBuilder sb = new StringBuilder();

            // Pairs are written in HashMap iteration order, not in the order the endpoint methods
            // put them.
            Iterator<String> it = postParams.keySet().iterator();
            while (it.hasNext()) {

                oriKey = it.next();
                oriValue = postParams.get(oriKey);

                if (debug)

                    new StringBuilder("oriKey: ").append(oriKey).append(", oriValue: ").append(oriValue);

                try {
                    // Key and value are each encrypted with StringCodec and then URL-encoded as
                    // UTF-8, so the form body stays ASCII.
                    encKey = StringCodec.encrypt(oriKey);
                    encValue = StringCodec.encrypt(oriValue);

                    if (debug)
                        new StringBuilder("encKey: ").append(encKey).append(", encValue: ").append(encValue);

                    if (sb.length() != 0) sb.append("&");
                    sb.append(URLEncoder.encode(encKey, "UTF-8")).append("=").append(URLEncoder.encode(encValue, "UTF-8"));

                } catch (Exception ex) {
                    // A pair whose encryption throws is left out, and the remaining pairs are
                    // still sent.
                    Log.e(TAG, "sendPostEncrypt - Exception");
                }

            }

            String urlParameters = sb.toString();

            if (debug)
                new StringBuilder("urlParameters: ").append(urlParameters);

            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(
                    con.getOutputStream());
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URL encoding leaves only ASCII.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            InputStreamReader isr = new InputStreamReader(con.getInputStream());

            BufferedReader br = new BufferedReader(isr);

            String inputLine;
            String returnContent = "";
            // Lines are joined without separators, so the reply is treated as one string before
            // decryption.
            while ((inputLine = br.readLine()) != null) {
                returnContent += inputLine;
            }

            if (debug)
                new StringBuilder("sendPostEncrypt - Return content: [").append(returnContent).append("]");

            // A body of exactly "fail" ends the request silently; anything else is decrypted and
            // passed on.
            if (!"fail".equals(returnContent)) {
                String resultContent = StringCodec.decrypt(returnContent);

                if (debug)
                    new StringBuilder("sendPostEncrypt - Return decrypt content: [").append(resultContent).append("]");

                // This call sits inside the try, so an exception thrown by the callback is also
                // caught, logged and reported as a server access error below.
                callback.onResponse(resultContent);
            }

        } catch (SocketTimeoutException socketEx) {
            logError("SocketTimeoutException........");
            // Each failure path logs locally and records the URL through
            // SysApplication.logAccessServerError instead of notifying the callback.
            SysApplication.logAccessServerError(url);

        } catch (IOException ex) {
            logError("IOException==" + ex);
            SysApplication.logAccessServerError(url);

        } catch (Exception ex) {
            logError("Exception==" + ex);
            SysApplication.logAccessServerError(url);
        } finally {
            try {
                // Disconnect runs on every exit, and its own failure is logged rather than
                // rethrown.
                if (con != null)
                    con.disconnect();
            } catch (Exception ex) {
                logError("Exception==" + ex);
            }
        }

    }

}
