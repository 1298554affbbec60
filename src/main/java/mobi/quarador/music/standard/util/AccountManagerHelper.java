/*
 * Resolves the user account identifier through a fallback chain and caches it in memory and in
 * default shared preferences under "userAccount". getUserAccount is the entry point: it tries the
 * cached field, then the stored preference, then getDefaultAccount, which takes the first Google
 * account and otherwise falls back to the application's app id. Both public fields must be
 * assigned before use, because setAccount and the lookups read context.
 */
package mobi.quarador.music.standard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.standard.application.SysApplication;

public final class AccountManagerHelper {

    public static AccountManagerHelper instance;

    private String account;

    public Context context;


    public final void setAccount(String account) {
        this.account = account;
        // commit writes synchronously, so the stored value can be read as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userAccount", account).commit();
    }

    private String getGoogleAccount() {
        String result = "";

        try {
            String[] permission = {"android.permission.GET_ACCOUNTS"};
            // If GET_ACCOUNTS is not granted, the result stays empty, which sends
            // getDefaultAccount to the app-id fallback.
            if (PermissionHelper.hasPermissions(context, permission)) {
                Account[] aa = AccountManager.get(context).getAccountsByType("com.google");
                if (aa.length > 0) {
                    result = aa[0].name;
                }
            }
        } catch (SecurityException ex) {
            Log.e("HelperUtil", "getGoogleAccount - SecurityException - ex: " + ex);
        }

        return result;
    }

    /**
     * 取得 Default Account
     * 1. getGoogleAccount
     * 2. getAppId
     *
     */

    public final String getDefaultAccount() {
        String result = getGoogleAccount();

        if (TextUtils.isEmpty(result)) {
            result = SysApplication.getInstance().getAppId();
        }

        return result;
    }

    public final String getUserAccount() {
        if (TextUtils.isEmpty(account)) {
            String a = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("userAccount", "");
            if (TextUtils.isEmpty(a)) {
                a = getDefaultAccount();
                // Only a non-empty result is persisted. If every source is empty, the field stays
                // empty and the whole lookup runs again on the next call.
                if (!TextUtils.isEmpty(a)) {
                    setAccount(a);
                }
            }
            account = a;
        }

        new StringBuilder("getUserAccount - userAccount: ").append(account);

        return account;
    }
}
