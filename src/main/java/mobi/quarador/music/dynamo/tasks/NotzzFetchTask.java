/*
 * Background post lookup by id that reports back through NotzzLoadListener on the main thread once
 * the read ends.
 */
package mobi.quarador.music.dynamo.tasks;

import android.os.AsyncTask;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.Notzz;

/**
 * Reads one post by id in the background; the listener hears onLoaded or onNotFound.
 */
public final class NotzzFetchTask extends AsyncTask<Void, Void, Notzz> {

    private final long notzzId;
    private final NotzzLoadListener listener;

    public NotzzFetchTask(long notzzId, NotzzLoadListener listener) {
        this.notzzId = notzzId;
        this.listener = listener;
    }

    @Override
    protected Notzz doInBackground(Void... params) {
        // Blocking read through the shared DDBManager, run on the AsyncTask worker thread.
        return DDBManager.instance.getNotzzById(notzzId);
    }

    @Override
    protected void onPostExecute(Notzz notzz) {
        // Any null result, whatever its cause, is reported as onNotFound.
        if (notzz != null) {
            listener.onLoaded(notzz);
        } else {
            listener.onNotFound();
        }
    }
}
