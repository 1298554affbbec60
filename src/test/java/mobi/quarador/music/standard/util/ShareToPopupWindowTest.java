/*
 * Tests the share popup in text and picture mode. Each test registers a fake messaging activity in
 * Robolectric's package manager for one MIME type and builds the popup as the image tab does. It
 * then fills the grid, taps its only entry and checks the started ACTION_SEND intent and the
 * choice saved in "ImageTextSharingPref". Pictures reach the other app only as a file-provider
 * content URI with a read grant.
 */
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.share.ShareTargetLoader;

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

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popup (ShareToPopupWindow, ShareTargetAdapter, ShareTextClickListener): its grid of apps and a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareToPopupWindowTest extends TestApp.WithServers {

    /** An app that takes shared content of the type is installed. */
    private static ComponentName install(String type) throws Exception {
        // Registers an activity plus an ACTION_SEND filter for the given data type, so the app's
        // query for share targets of that type finds it; the component is returned for comparison
        // with the started intent.
        ComponentName app = new ComponentName("com.example.messenger", "com.example.messenger.Compose");
        ShadowPackageManager packages = shadowOf(SysApplication.getInstance().getPackageManager());
        // The intent filter can be attached only to an activity the package manager already knows,
        // so it is added first.
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(app, filter);
        return app;
    }

    /** The image tab's popup in text or picture mode, as the tab builds it, and its grid. */
    private static GridView popup(MainActivity screen, boolean text, ImageButton latest, File file) throws Exception {
        SysApplication app = SysApplication.getInstance();
        // The popup's mode is also stored under "chooseWhich" before construction, as the tab
        // does.
        SharedPreferences sharing = screen.getSharedPreferences("ImageTextSharingPref", 0);
        sharing.edit().putString("chooseWhich", text ? "text" : "image").commit();
        // Hidden here so the tests can see that choosing an app makes the latest-choice button
        // visible.
        latest.setVisibility(View.INVISIBLE);
        // Built with the app's shared preferences, HTTP client and screen size, plus an empty map.
        ShareToPopupWindow popup = new ShareToPopupWindow(screen, text, app.appComponent.preferences, latest,
                app.appComponent.httpClient, sharing, new HashMap<>(), app.screenWidth, app.screenHeight);
        // Targets are loaded after install(), so the fake app is among them; they are static and
        // must be set before populateGrid, which builds the rows from them.
        ShareToPopupWindow.setTextShareTargets(ShareTargetLoader.loadTextTargets(screen));
        ShareToPopupWindow.imageShareTargets = ShareTargetLoader.loadImageTargets(screen);
        // The picture to share: the file path plus the raw resource whose bytes it should carry,
        // as the byte-count check in the picture test shows.
        popup.shareFile = file;
        popup.rawResId = R.raw.music_picture;
        popup.populateGrid();
        // The grid lives in the popup's content view, which populateGrid has just filled.
        return popup.getContentView().findViewById(R.id.gridview);
    }

    @Test
    public void aTappedAppGetsTheSharedTextAndIsRememberedAsTheLatestChoice() throws Exception {
        ComponentName messenger = install("text/plain");
        MainActivity screen = open(MainActivity.class, new Intent());
        ImageButton latest = new ImageButton(screen);
        GridView grid = popup(screen, true, latest, null);
        // Exactly one target: the fake app installed for "text/plain".
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("com.example.messenger.Compose", ((TextView) row.findViewById(R.id.label)).getText().toString());
        // The click goes through the grid's item listener, which starts the share; nextStarted
        // returns that intent.
        grid.performItemClick(row, 0, 0);

        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(messenger, shared.getComponent());
        // The shared text is fixed: a line naming the app, a line inviting the reader to get it,
        // then a blank line.
        assertEquals("Shared from R. Kelly Music\nGet the R. Kelly Music app\n\n", shared.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing an app shows the latest-choice button again.
        assertEquals(View.VISIBLE, latest.getVisibility());
        // The chosen package name is stored under "textSharing".
        assertEquals("com.example.messenger", screen.getSharedPreferences("ImageTextSharingPref", 0).getString("textSharing", ""));
        // The choices are also kept in a file, from which the next start restores them.
        File backup = new File(screen.getFilesDir(), ".escapex/ImageTextSharingPref");
        // The backup file holds a Java-serialized map in which "textSharingActiveName" is the
        // chosen activity's class name.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(backup))) {
            assertEquals("com.example.messenger.Compose", ((Map<?, ?>) in.readObject()).get("textSharingActiveName"));
        }
    }

    @Test
    public void aTappedAppGetsThePictureAsAFile() throws Exception {
        // This time the fake app accepts only images.
        ComponentName messenger = install("image/*");
        MainActivity screen = open(MainActivity.class, new Intent());
        // The file sits in the app's files directory, which the provider exposes under the "files"
        // path segment seen in the URI below.
        File file = new File(screen.getFilesDir(), "a125rkelly_music_picture.jpg");
        GridView grid = popup(screen, false, new ImageButton(screen), file);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent shared = nextStarted();
        assertEquals("image/*", shared.getType());
        assertEquals(messenger, shared.getComponent());
        // The app only gets to read the picture through the app's file provider.
        Uri picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority is the app's package plus ".fileprovider", followed by the path within the
        // files directory.
        assertEquals("content://quarador.android.a125rkelly.fileprovider/files/a125rkelly_music_picture.jpg", picture.toString());
        // Without this flag the receiving app could not open the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver yields as many bytes as the raw resource, so the
        // shared file holds the picture.
        assertEquals(screen.getResources().openRawResource(R.raw.music_picture).available(),
                screen.getContentResolver().openInputStream(picture).available());
        // Picture choices are stored separately, under "imageSharing".
        assertEquals("com.example.messenger", screen.getSharedPreferences("ImageTextSharingPref", 0).getString("imageSharing", ""));
    }
}
