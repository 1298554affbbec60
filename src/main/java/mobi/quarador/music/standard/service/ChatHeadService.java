/*
 * Runs the app icon as a floating window above other apps for as long as this service lives.
 * onCreate builds the icon, gives it a click handler that opens MainActivity, and adds it to the
 * window manager. When adding fails, the icon reference is cleared and the service stops itself,
 * and onDestroy removes the window only when it was added. Binding is not supported.
 */
package mobi.quarador.music.standard.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import mobi.quarador.music.standard.MainActivity;

/**
 * The chat head: the app's icon floating over other apps; a tap opens the app. It only runs while
 * the app may draw over other apps.
 */
public class ChatHeadService extends Service {
    WindowManager windowManager;
    ImageView chatHead;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        chatHead.setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        // Sized to the icon, using the overlay window type on API 26 and later and the phone type
        // before. FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The icon starts in the top-start corner of the screen.
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(chatHead, params);
        } catch (RuntimeException e) {
            // Without the overlay permission there is nothing to show.
            chatHead = null;
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // chatHead is null when addView failed, so there is no window to remove.
        if (chatHead != null) {
            windowManager.removeView(chatHead);
        }
        super.onDestroy();
    }
}
