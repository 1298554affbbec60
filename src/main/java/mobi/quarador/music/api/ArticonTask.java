package mobi.quarador.music.api;

import android.os.AsyncTask;

/**
 * Loads an articon by its name (the file name without extension) and hands the name on. The
 * articon images ship with the app and are unpacked to the sticker folder by StickerManager, so
 * there is nothing to fetch.
 */
public final class ArticonTask extends AsyncTask<String, Void, String> {

    public interface Callback {
        void onResult(String articon);
    }

    private final Callback callback;

    public ArticonTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... names) {
        return names[0];
    }

    @Override
    protected void onPostExecute(String articon) {
        if (callback != null) {
            callback.onResult(articon);
        }
    }
}
