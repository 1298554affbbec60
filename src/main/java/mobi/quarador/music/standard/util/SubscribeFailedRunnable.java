/*
 * Runnable posted to the manager's handler after a failed subscribe request, holding that
 * request's callback.
 */
package mobi.quarador.music.standard.util;

final class SubscribeFailedRunnable implements Runnable {
    private final SubscribeCallback subscribeCallback;

    SubscribeFailedRunnable(final SubscribeCallback sub) {
        this.subscribeCallback = sub;
    }

    @Override
    public final void run() {

    }
}
