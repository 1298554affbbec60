/*
 * Turns the server's reply to a purchase report into the success flag that ConsumeTask reads.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.util.ResponseCallback;

final class ConsumeResultCallback implements ResponseCallback {
    final ConsumeTask task;
    final boolean[] result;

    ConsumeResultCallback(ConsumeTask task, boolean[] result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void onResponse(String str) {
        // Success means the second element of the split reply is non-empty; otherwise false is
        // stored.
        result[0] = !task.listener.fragment.responser.splitBracket(str)[1].isEmpty();
    }
}
