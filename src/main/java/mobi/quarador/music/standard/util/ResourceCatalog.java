/*
 * Turns public static int fields of resource classes into lists of maps by reflection. loadSongs
 * looks up the raw resource class by name and matches each field name against the asset name of
 * every SongEntry. For each match it appends a map to the instance list it returns, holding the
 * url, resource id, name, lyrics and two flags. listMusicResources returns a name and index record
 * for each MusicResourceIds field whose name starts with the prefix. Both methods log reflection
 * failures and return whatever was collected before the failure.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.constants.MusicResourceIds;

/**
 * Song catalogue.
 * 
 */
public class ResourceCatalog {

    /** The Constant TAG. */
    protected static final String TAG = ResourceCatalog.class.getSimpleName();


    /** The prefix. */
    private static String prefix = "music_";

    /** The songs. */
    ArrayList<HashMap<String, Object>> songs = new ArrayList<HashMap<String, Object>>();

    /** Load song description. */
    public final ArrayList<HashMap<String, Object>> loadSongs() {
        try {
            // The class is resolved at runtime; if it is missing, the ClassNotFoundException falls
            // to the generic handler below and the list is returned unchanged.
            Class<?> q = Class
                    .forName("quarador.android.a125rkelly.R$raw");

            Field[] fields = q.getFields();
            for (Field field : fields) {

                HashMap<String, Object> song = new HashMap<String, Object>();

                // Both flags start at 8 for each field; a special entry sets fbDisableFlag to 0
                // and any other entry sets isGiftDisable to 0, so a special song is stored with
                // isFbDisable 0 and isGiftDisable 8.
                int fbDisableFlag = 8;
                int isGiftDisable = 8;
                for (SongEntry entry : SongEntry.values()) {
                	if (entry.assetName.equals(field.getName())) {
                        song.put("songUrl", entry.url);
                        // For a static field the object argument of getInt is ignored, so this
                        // yields the field's own int value, the resource id.
                        song.put("songId", field.getInt(field));
                        song.put("songName", entry.songName);
                        song.put("lyrics", entry.lyrics);

                        if (entry.isSpecial) {
                            fbDisableFlag = 0;
                        } else {
                        	isGiftDisable = 0;
                        }
                        song.put("isGiftDisable", isGiftDisable);
                        song.put("isFbDisable", fbDisableFlag);
                        // Only fields matched by an entry are added, and they go into the instance
                        // list, so a second call on the same object appends the matches again.
                        this.songs.add(song);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException:" + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e);
        }

        return this.songs;
    }

    /**
     * List resources from mobi.quarador.music.constants.MusicResourceIds.
     * 
     * @return list of resource record { name: <asset name>, index: <resource
     *         index> }
     */
    public static ArrayList<Map<String, Object>> listMusicResources() {
        ArrayList<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();

        // Class.getFields and Field.getInt give the name and value of
        // every public static field in a class.
        Field[] fields = MusicResourceIds.class.getFields();
        Map<String, Object> fileMap;
        try {
            for (Field field : fields) {
                // For example a field music_a holding 5 gives { index: 5, name: "music_a" }, while
                // a field without the prefix is skipped.
                if (field.getName().startsWith(ResourceCatalog.prefix)) {
                    fileMap = new HashMap<String, Object>();
                    fileMap.put("index", field.getInt(field));
                    fileMap.put("name", field.getName());
                    ret.add(fileMap);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException:" + e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException:" + e);
        }

        return ret;

    }
}
