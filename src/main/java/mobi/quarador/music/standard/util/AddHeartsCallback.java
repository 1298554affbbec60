/*
 * Handles the reply to the add-hearts request in the hearts sync chain. When the bracketed value
 * parsed from the reply is above -1, it asks the API to query the account, and HeartsSyncResult
 * stores what comes back.
 */
package mobi.quarador.music.standard.util;

import java.math.BigDecimal;

final class AddHeartsCallback implements ResponseCallback {

    final SyncRequestCallback outer;

    AddHeartsCallback(SyncRequestCallback src) {
        outer = src;
    }

    @Override
    public final void onResponse(String response) {
        new StringBuilder("snycAddHearts callBack==").append(SysHttpClient.splitBracket(response)[1]);
        // compareTo returns 1 only for a larger value, so a reply of -1 or lower ends the chain
        // here; a value BigDecimal cannot parse throws NumberFormatException.
        if (new BigDecimal(SysHttpClient.splitBracket(response)[1]).compareTo(new BigDecimal(-1)) == 1) {
            outer.outer.api.queryAccount(outer.outer.params, new HeartsSyncResult(this));
        }
    }
}
