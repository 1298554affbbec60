/*
 * Loads, merges, stores and fetches the remote app config held in the static config field.
 * mergeConfig overlays JSON text on a RemoteConfig, and writeConfigFile saves the static field to
 * the private file config.txt. loadCachedConfig and isConfigFileExist read that file, and
 * loadBundledConfig reads the app_config.json asset. fetchConfig only starts a conditional
 * request; its callbacks, ConfigManager$4 and then a ConfigCallback such as ConfigManager$3, merge
 * the result, write the file and store the new last-modified value.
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

public final class ConfigManager {
    public static ConfigManager instance;
    public static RemoteConfig config;
    /**
     * Every method dereferences context or gson, so both must be set before use.
     */
    public Context context;
    public Gson gson;

    // Stores the current config in the app's private files
    static void writeConfigFile(ConfigManager manager) {
        // Writes the static config, so the merge result must be assigned to it first.
        String mergedOutputConfig = manager.gson.toJson(config);
        try {
            // MODE_PRIVATE overwrites config.txt rather than appending.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(manager.context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(mergedOutputConfig);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("ConfigManager", "File write failed: " + e.toString());
        }
    }

    public final boolean isConfigFileExist() {
        boolean ret = false;

        InputStream inputStream;
        try {
            // Opening the file is the existence test; a missing file leaves ret false.
            inputStream = context.openFileInput("config.txt");

            if (inputStream != null) {
                inputStream.close();
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Log.e("ConfigManager", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ConfigManager", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Decodes the bundled app_config.json as UTF-8; an I/O error gives null, unlike
     * loadCachedConfig's empty string.
     */
    public final String loadBundledConfig() {
        String json;

        try {
            InputStream inputStream = context.getAssets().open("app_config.json");

            // available() is used as the full asset size, and the buffer is filled by one read.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e("ConfigManager", "loadJSONFromAsset - ex: " + ex);
            return null;
        }
        return json;
    }

    public final String loadCachedConfig() {
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("config.txt");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without their breaks, which for JSON drops only whitespace
                // between tokens.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("ConfigManager", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("ConfigManager", "Can not read file: " + e.toString());
        }

        return ret;
    }

    public final RemoteConfig mergeConfig(String mergeContent, RemoteConfig currentConfig) {
        RemoteConfig newConfig;
        try {
            new JsonParser();
            // Serialises the current config into a JSON tree and merges the incoming object into
            // it under PREFER_SECOND_NON_NULL, then converts the tree back.
            JsonObject mergeContentElement = JsonParser.parseString(gson.toJson(currentConfig)).getAsJsonObject();
            JsonObject mergeElement = JsonParser.parseString(mergeContent).getAsJsonObject();
            GsonTools.mergeJsonObjects(mergeContentElement, MergePolicy.PREFER_SECOND_NON_NULL, mergeElement);
            newConfig = gson.fromJson(mergeContentElement, RemoteConfig.class);
        } catch (Exception ex) {
            // On any exception the current config is returned unchanged. A null currentConfig
            // becomes JSON null, getAsJsonObject throws, and null comes back; content such as "[]"
            // fails the same way.
            Log.e("ConfigManager", "mergeContent - ex: " + ex);
            newConfig = currentConfig;
        }

        return newConfig;
    }

    public final void fetchConfig(String url, final ConfigCallback listener) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The key must match the one ConfigFetchCallback and ConfigManager$3 write for the same url.
        String lastModified = sharedPref.getString("http_last_modified_" + url, "");

        // With nothing stored yet, the header is sent with an empty value.
        Request request = new Request.Builder().addHeader("If-Modified-Since", lastModified)
                .url(url).build();

        // A new client is made for each call. enqueue returns immediately, and the result reaches
        // the listener through ConfigManager$4 on an OkHttp thread.
        new OkHttpClient()
                .newCall(request)
                .enqueue(new ConfigManager$4(this, listener));
    }
}
