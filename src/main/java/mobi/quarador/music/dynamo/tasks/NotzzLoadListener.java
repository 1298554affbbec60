/*
 * Receives NotzzFetchTask's result on the main thread: the post, or none.
 */
package mobi.quarador.music.dynamo.tasks;

import mobi.quarador.music.standard.domain.Notzz;

public interface NotzzLoadListener {
    void onLoaded(Notzz notzz);

    void onNotFound();
}
