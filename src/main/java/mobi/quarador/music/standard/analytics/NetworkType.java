/*
 * Classifies the active connection as Wi-Fi (1), mobile data (2) or none (0) for analytics
 * records, using ConnectivityManager.
 */
package mobi.quarador.music.standard.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkType {
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    // Returns 1 for Wi-Fi, 2 for mobile data and 0 when not connected
    public static int getNetworkType(Context context) {
        boolean isMobile = true;
        NetworkInfo info = getActiveNetworkInfo(context);
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        boolean isWifi = info != null && info.isConnected() && info.getType() == 1;
        if (isWifi) {
            return 1;
        }
        NetworkInfo info2 = getActiveNetworkInfo(context);
        // Type 0 is ConnectivityManager.TYPE_MOBILE; the active network is fetched again here, so
        // the two checks can see different networks.
        if (info2 == null || !info2.isConnected() || info2.getType() != 0) {
            isMobile = false;
        }
        return isMobile ? 2 : 0;
    }
}
