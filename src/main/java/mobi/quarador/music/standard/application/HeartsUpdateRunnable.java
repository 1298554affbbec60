/*
 * Posted to the main looper by SysApplication.setHearts to show the stored heart count in the
 * hearts counter view.
 */
package mobi.quarador.music.standard.application;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.SysHttpClient;

final class HeartsUpdateRunnable implements Runnable {

    final SysApplication application;
    final View view;
    final SharedPreferences preferences;

    HeartsUpdateRunnable(SysApplication application, View view, SharedPreferences preferences) {
        this.application = application;
        this.view = view;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        // setHearts posts this only for a TextView, so the cast holds.
        TextView vip = (TextView) view;
        AppComponent component = application.appComponent;
        // Reads the value that setHearts has just committed to these same preferences.
        vip.setText(SysHttpClient.getHearts(preferences));
    }
}
