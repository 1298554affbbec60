package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.share.ShareTargetLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import quarador.android.a125rkelly.R;
import server.BackendServer;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The share popup (ShareToPopupWindow, ShareTargetAdapter, ShareTextClickListener): its grid of apps and a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareToPopupWindowTest {

    @BeforeClass
    public static void startServers() {
        BackendServer.start();
    }

    @Test
    public void aTappedAppGetsTheSharedTextAndIsRememberedAsTheLatestChoice() throws Exception {
        // A messaging app that takes shared text is installed.
        ShadowPackageManager packages = shadowOf(SysApplication.getInstance().getPackageManager());
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Compose");
        packages.addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(messenger, filter);

        // The image tab's text popup, as the tab builds it.
        MainActivity screen = open(MainActivity.class, new Intent());
        SysApplication app = SysApplication.getInstance();
        SharedPreferences sharing = screen.getSharedPreferences("ImageTextSharingPref", 0);
        sharing.edit().putString("chooseWhich", "text").commit();
        ImageButton latest = new ImageButton(screen);
        latest.setVisibility(View.INVISIBLE);
        ShareToPopupWindow popup = new ShareToPopupWindow(screen, true, app.appComponent.preferences, latest,
                app.appComponent.httpClient, sharing, new HashMap<>(), app.screenWidth, app.screenHeight);
        ShareToPopupWindow.setTextShareTargets(ShareTargetLoader.loadTextTargets(screen));
        popup.populateGrid();

        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("com.example.messenger.Compose", ((TextView) row.findViewById(R.id.label)).getText().toString());
        grid.performItemClick(row, 0, 0);

        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(messenger, shared.getComponent());
        assertEquals("Shared from R. Kelly Music\nGet the R. Kelly Music app\n\n", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, latest.getVisibility());
        assertEquals("com.example.messenger", sharing.getString("textSharing", ""));
        // The choices are also kept in a file, from which the next start restores them.
        File backup = new File(app.getFilesDir(), ".escapex/ImageTextSharingPref");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(backup))) {
            assertEquals("com.example.messenger.Compose", ((Map<?, ?>) in.readObject()).get("textSharingActiveName"));
        }
    }
}
