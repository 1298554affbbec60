/*
 * Second step of the hearts sync chain. It takes the bracketed value of the sendEvent reply as
 * "sn", adds the stored "syncHearts" value as "add", and sends addItem with AddHeartsCallback as
 * the next step.
 */
package mobi.quarador.music.standard.util;

final class SyncRequestCallback implements ResponseCallback{

    final SyncTask outer;

    SyncRequestCallback(SyncTask st) {
        outer = st;
    }

    @Override
    public final void onResponse(String response) {
        new StringBuilder("snycAddReq callBack==").append(SysHttpClient.splitBracket(response)[1]);
        // An empty value ends the chain, so nothing is added or stored.
        if (!SysHttpClient.splitBracket(response)[1].isEmpty()) {
            // This writes into the SyncTask's own params map, so addItem and the later account
            // query carry account, eventid, sn and add together.
            outer.params.put("sn",SysHttpClient.splitBracket(response)[1]);
            outer.params.put("add", SysHttpClient.getHeartsValue(outer.prefs, "syncHearts"));
            outer.api.addItem(outer.params, new AddHeartsCallback(this));
        }
    }
}
