/*
 * Builds a holder of shared values: the default preferences, the server client and the screen
 * width, together with a card height set equal to that width. create fills every field once from a
 * Context, and setViewSize is a static helper that applies a width and height to any view.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

/** The app-wide objects the screens share: the default preferences, the server client and the screen sizes. */
public final class AppComponent {
    public SharedPreferences preferences;
    public SysHttpClient httpClient;
    public int screenWidth;
    /** Feed cards are square, as wide as the screen. */
    public int cardHeight;

    /**
     * debug is passed straight through to SysHttpClient.getInstance.
     */
    public static AppComponent create(boolean debug, Context context) {
        AppComponent component = new AppComponent();
        component.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        component.httpClient = SysHttpClient.getInstance(debug, context);
        component.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080-pixel-wide screen, cards are 1080 by 1080.
        component.cardHeight = component.screenWidth;
        return component;
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet gets plain ViewGroup params of the given size.
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            // Setting the params again, even when they are the same object, asks the view to lay
            // out again with its new size.
            view.setLayoutParams(params);
        }
    }
}
