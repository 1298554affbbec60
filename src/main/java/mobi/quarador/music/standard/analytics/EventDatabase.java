package mobi.quarador.music.standard.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SQLite store of the events EventQueue has yet to upload, and of its few numeric settings. */
public final class EventDatabase extends SQLiteOpenHelper {
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "events.db", null, 1);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) instance = new EventDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
        db.execSQL("CREATE TABLE long_store (key TEXT PRIMARY KEY NOT NULL, value INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long getEventCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /** Stores the event's JSON; returns its id, or -1 when it could not be stored. */
    public synchronized long addEvent(String event) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        return getWritableDatabase().insert("events", null, values);
    }

    public synchronized void setLongValue(String key, Long value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("long_store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored value, or null when there is none. */
    public synchronized Long getLongValue(String key) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM long_store WHERE key = ?", new String[] {key})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    /** The oldest events up to the given id (all when it is negative), at most limit, each with its "event_id". */
    public synchronized List<JSONObject> getEvents(long upToId, long limit) {
        List<JSONObject> events = new ArrayList<>();
        String sql = upToId >= 0 ? "SELECT id, event FROM events WHERE id <= ? ORDER BY id ASC LIMIT ?"
                : "SELECT id, event FROM events ORDER BY id ASC LIMIT ?";
        String[] args = upToId >= 0 ? new String[] {String.valueOf(upToId), String.valueOf(limit)} : new String[] {String.valueOf(limit)};
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                try {
                    JSONObject event = new JSONObject(cursor.getString(1));
                    event.put("event_id", cursor.getLong(0));
                    events.add(event);
                } catch (JSONException e) {
                    Log.e("EventDatabase", "bad event " + cursor.getLong(0) + ": " + e);
                }
            }
        }
        return events;
    }

    /** Deletes the events up to and including the given id. */
    public synchronized void removeEvents(long maxId) {
        getWritableDatabase().delete("events", "id <= ?", new String[] {String.valueOf(maxId)});
    }
}
