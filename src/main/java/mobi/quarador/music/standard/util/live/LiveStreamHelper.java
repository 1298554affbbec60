package mobi.quarador.music.standard.util.live;

import android.content.Context;
import android.content.pm.PackageManager;

import mobi.quarador.music.standard.application.SysApplication;

/** Opens the broadcast app for the artist's live stream, or offers to install it. */
public final class LiveStreamHelper {
    private static LiveStreamHelper instance;

    /** The screen the dialogs show on. */
    public Context context;
    public String message;
    public String buttonText;

    public static synchronized LiveStreamHelper getInstance() {
        if (instance == null) instance = new LiveStreamHelper();
        SysApplication app = SysApplication.getInstance();
        instance.context = app.currentActivity != null ? app.currentActivity : app;
        return instance;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The broadcast app's link that starts a stream for this app's artist. */
    public String getLiveUrl() {
        return "golive://live?app=" + SysApplication.shortPackageName;
    }
}
