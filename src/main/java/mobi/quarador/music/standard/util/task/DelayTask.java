/*
 * Sleeps on a background thread for a number of milliseconds, then notifies a DelayListener on the
 * UI thread.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;

public final class DelayTask extends AsyncTask<Integer, Void, Boolean> {
    private DelayListener listener;

    protected final Boolean doInBackground(Integer[] params) {
        return waitForDelay(params);
    }

    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success)
            listener.onDelayFinished();
    }

    public DelayTask(DelayListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the delay from params[0] in milliseconds, so execute(500) waits half a second; with no
     * argument it returns false without sleeping, and onPostExecute then skips the listener.
     */
    private static Boolean waitForDelay(Integer[] params) {
        boolean success = true;
        if (params.length == 0)
            success = false;
        else
            try {
                Thread.sleep(params[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        return success;
    }

}
