/*
 * Handles the outcome of a profile request and turns it into an AccountCallback result, storing
 * the user id in UserSession when it is positive. On success it compares the current app id with
 * the one saved under "pref_app_id", and when they differ it saves the new id and refreshes
 * subscriptions. On rejection it always refreshes subscriptions. The callback may be null, so each
 * path checks it before reporting.
 */
package mobi.quarador.music.standard.util;

import android.preference.PreferenceManager;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.callback.ProfileListener;
import mobi.quarador.music.callback.ErrorListener;
import mobi.quarador.music.session.UserSession;
import mobi.quarador.music.standard.application.SysApplication;

public final class AppIdUpdateListener implements ProfileListener {

    final AccountCallback callback;
    final AccountManagerHelper outer;

    public AppIdUpdateListener(AccountManagerHelper outer, AccountCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(long id) {
        if (id > 0) {
            UserSession.setUserId(id);
        }
        SysApplication app = SysApplication.getInstance();
        String appId = app.getAppId();
        String prefId = PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pref_app_id", "");
        boolean idChanged = !appId.equals(prefId);
        new StringBuilder("updateAppIdIfChanged - id: ")
                .append(appId).append(", prefId: ").append(prefId);
        if (idChanged) {
            app.saveAppId(appId);
        }
        // When the id changed, success is reported only from the refresh's error listener, so the
        // callback fires only if that listener's onError is invoked. With no change, success is
        // reported at once.
        if (idChanged) {
            EscapexApi.refreshSubscriptions(false, new ErrorListener() {
                @Override
                public final void onError() {
                    if (callback != null) {
                        callback.onSuccess(String.valueOf(id));
                    }
                }
            });
        } else if (callback != null) {
            callback.onSuccess(String.valueOf(id));
        }
    }

    @Override
    public final void onRejected() {
        EscapexApi.refreshSubscriptions(true, new ErrorListener() {
            @Override
            public final void onError() {
                // Reports SysApplication.userId, read when the listener fires, rather than a
                // profile id. A value of zero or less is still passed to the callback but is not
                // stored in the session.
                long userId = SysApplication.userId;
                if (userId > 0) {
                    UserSession.setUserId(userId);
                }
                if (callback != null) {
                    callback.onSuccess(String.valueOf(userId));
                }
            }
        });
    }

    @Override
    public final void onError() {
        if (callback != null) {
            callback.onError();
        }
    }

}
