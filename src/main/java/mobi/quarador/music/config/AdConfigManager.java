/*
 * Loads, merges, stores and fetches the ad placement config held in the static config field.
 * mergeConfig overlays JSON text onto a PlacementList, and writeConfigFile serialises the static
 * field into the private file ad_config.txt. loadCachedConfig and isConfigFileExist read that same
 * file, while loadBundledConfig reads the app_ad_config.json asset. fetchConfig sends a
 * conditional request whose If-Modified-Since value is the one AdConfigManager$4 saved after the
 * last successful response for the same URL.
 */
package mobi.quarador.music.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class AdConfigManager {
    public static AdConfigManager instance;
    public static PlacementList config;
    /**
     * Every method dereferences context or gson, so both must be set before any of them is called.
     */
    public Context context;
    public Gson gson;

    // Stores the current ad config in the app's private files
    static void writeConfigFile(AdConfigManager manager) {
        // Serialises the static config, not a parameter, so callers must assign the merged result
        // to config before calling this.
        String mergedOutputConfig = manager.gson.toJson(config);
        OutputStreamWriter outputStreamWriter = null;
        try {
            // MODE_PRIVATE replaces any existing ad_config.txt instead of appending.
            outputStreamWriter = new OutputStreamWriter(manager.context.openFileOutput("ad_config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(mergedOutputConfig);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("ConfigAdManager", "File write failed: " + e.toString());
        } finally {
            if (outputStreamWriter != null) {
                try {
                    // Runs even after the successful close in the try block; closing an already
                    // closed writer has no effect, and any IOException here is ignored.
                    outputStreamWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final boolean isConfigFileExist() {
        boolean ret = false;

        InputStream inputStream;
        try {
            // Opening the file is the existence test; a FileNotFoundException leaves ret false.
            inputStream = context.openFileInput("ad_config.txt");

            if (inputStream != null) {
                inputStream.close();
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Log.e("ConfigAdManager", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ConfigAdManager", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Reads the bundled app_ad_config.json as UTF-8; any I/O error returns null, while
     * loadCachedConfig returns an empty string instead.
     */
    public final String loadBundledConfig() {
        String json;

        try {
            InputStream inputStream = context.getAssets().open("app_ad_config.json");

            // available() is taken as the whole asset size, and a buffer of that size is read
            // once.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e("ConfigAdManager", "loadJSONFromAsset - ex: " + ex);
            return null;
        }
        return json;
    }

    public final String loadCachedConfig() {
        String ret = "";
        InputStream inputStream = null;

        try {
            inputStream = context.openFileInput("ad_config.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so the lines are joined without them; for JSON this
                // removes only whitespace between tokens.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("ConfigAdManager", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ConfigAdManager", "Can not read file: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return ret;
    }

    public final PlacementList mergeConfig(String mergeContent, PlacementList currentConfig) {
        PlacementList newConfig;
        try {
            new JsonParser();
            // Round-trips the current config through Gson to get a JSON tree, and merges the
            // incoming object into it under PREFER_SECOND_NON_NULL.
            JsonObject mergeContentElement = JsonParser.parseString(gson.toJson(currentConfig)).getAsJsonObject();
            JsonObject mergeElement = JsonParser.parseString(mergeContent).getAsJsonObject();
            GsonTools.mergeJsonObjects(mergeContentElement, MergePolicy.PREFER_SECOND_NON_NULL, mergeElement);
            newConfig = gson.fromJson(mergeContentElement, PlacementList.class);
        } catch (Exception ex) {
            Log.e("ConfigAdManager", "mergeContent - ex: " + ex);
            newConfig = currentConfig;
        }

        return newConfig;
    }

    public final void fetchConfig(String url, final AdConfigCallback listener) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPref.edit();
        // Empty default when nothing is stored for this URL, so the first request sends an empty
        // If-Modified-Since value.
        String lastModified = sharedPref.getString("http_last_modified_ad_" + url, "");

        Request request = new Request.Builder().addHeader("If-Modified-Since", lastModified)
                .url(url).build();

        // enqueue returns at once; the outcome arrives later on an OkHttp thread through
        // AdConfigManager$4, which also records the new last-modified value.
        new OkHttpClient()
                .newCall(request)
                .enqueue(new AdConfigManager$4(this, editor, url, listener));
    }
}
