/*
 * Final step of the hearts sync chain. It stores the bracketed value from the account query reply
 * as "Hearts", resets "syncHearts" to "0", and commits both through the SyncTask's editor.
 */
package mobi.quarador.music.standard.util;

final class HeartsSyncResult implements ResponseCallback {

    final AddHeartsCallback outer;

    HeartsSyncResult(AddHeartsCallback ahc) {
        outer = ahc;
    }

    @Override
    public final void onResponse(String response) {
        new StringBuilder("snycAddHearts callBack==").append(SysHttpClient.splitBracket(response)[1]);
        // Three outer links lead from here through AddHeartsCallback and SyncRequestCallback to
        // the SyncTask that owns the editor.
        outer.outer.outer.editor.putString("Hearts", SysHttpClient.splitBracket(response)[1]);
        outer.outer.outer.editor.putString("syncHearts", "0");
        // commit writes synchronously, so both keys land together on the thread running this
        // callback.
        outer.outer.outer.editor.commit();
    }
}
