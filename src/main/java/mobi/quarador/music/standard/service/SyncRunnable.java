package mobi.quarador.music.standard.service;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.SysHttpClient;

/**
 * Syncs the hearts earned by listening on the service's executor: a play-time event gives a
 * serial, the unsynced hearts are added under it, and the account's balance becomes "Hearts".
 */
final class SyncRunnable implements Runnable {
    final MusicService service;

    SyncRunnable(MusicService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String account = AccountManagerHelper.instance.getUserAccount();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("eventid", "play_time_86");
        service.syncApi.sendEvent(params, response -> {
            String serial = SysHttpClient.splitBracket(response)[1];
            if (serial.isEmpty()) {
                return;
            }
            params.put("sn", serial);
            params.put("add", SysHttpClient.getHeartsValue(service.prefs, "syncHearts"));
            service.syncApi.addItem(params, added -> {
                // Only a result above -1 means the hearts were taken.
                if (new BigDecimal(SysHttpClient.splitBracket(added)[1]).compareTo(new BigDecimal("-1")) == 1) {
                    service.syncApi.queryAccount(params, balance -> service.prefsEditor
                            .putString("Hearts", SysHttpClient.splitBracket(balance)[1])
                            .putString("syncHearts", "0").commit());
                }
            });
        });
    }
}
