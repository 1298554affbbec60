/*
 * Robolectric tests for sharing the image tab's picture or lyrics to another app. A setup step
 * registers two share targets with the shadow package manager. openImageTab moves MainActivity's
 * pager to that tab, and shareWith taps the share button and picks a target from the bottom sheet.
 * The tests check the ACTION_SEND intent that results and the latest button, which repeats the
 * last choice for each kind of content. They also check the preferences entry and its file backup,
 * which let that choice survive a restart.
 */
package mobi.quarador.music.standard.mainView;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.share.TextShareTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.settle;
import static mobi.quarador.music.TestApp.shownText;
import static mobi.quarador.music.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture and lyrics tab (ImageSharingFragment): sharing them to another app. */
@RunWith(RobolectricTestRunner.class)
public class ImageSharingTest extends TestApp.WithServers {

    /** Two apps on the device take shared things: a chat app (text and pictures), a notes app (text). */
    @Before
    public void installShareApps() throws Exception {
        // Each row holds a package name followed by the MIME types its Share activity accepts, and
        // the inner loop starts at 1 to skip the name; the chat app therefore matches both text
        // and image sends, the notes app only text.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        String[][] apps = {{"com.example.chat", "text/plain", "image/*"}, {"com.example.notes", "text/plain"}};
        for (String[] app : apps) {
            ComponentName screen = new ComponentName(app[0], app[0] + ".Share");
            packages.addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (int i = 1; i < app.length; i++) {
                filter.addDataType(app[i]);
            }
            packages.addIntentFilterForActivity(screen, filter);
        }
    }

    private static ImageSharingFragment openImageTab() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Page 3 is the image tab; settle gives the pager time to create it before the static
        // fragment list is read at the same index.
        main.pagerAdapter.viewPager.setCurrentItem(3);
        settle(200);
        return (ImageSharingFragment) MainPagerAdapter.fragments.get(3);
    }

    /** Taps the share button, then the app's entry in the sheet that opens. */
    private static Intent shareWith(ImageSharingFragment tab, String app) throws Exception {
        tab.getView().findViewById(R.id.shareTo).performClick();
        shownText(tab.getActivity().findViewById(R.id.bottomsheet), app + ".Share").performClick();
        // Waits for the started intent rather than taking the queue's next one at once, so a share
        // launched after the click has returned is still caught.
        return waitForStarted();
    }

    @Test
    public void thePictureGoesToTheChosenAppWhichTheLatestButtonThenReuses() throws Exception {
        ImageSharingFragment tab = openImageTab();
        // No app chosen yet: no latest button.
        assertEquals(View.INVISIBLE, tab.latestButton.getVisibility());
        tab.mainImage.performClick();
        Intent sent = shareWith(tab, "com.example.chat");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        // The picture travels as a content URI with read permission granted, and the resolver must
        // open it with bytes available, so the receiving app can actually read it.
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(tab.getActivity().getContentResolver().openInputStream(picture).available() > 0);

        // The latest button starts the remembered app directly, without opening the sheet again.
        tab.latestButton.performClick();
        assertEquals("com.example.chat", nextStarted().getComponent().getPackageName());
        // The choice is kept, and backed up in a file.
        assertEquals("com.example.chat", tab.getActivity().getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE)
                .getString("imageSharing", ""));
        assertTrue(new File(tab.getActivity().getFilesDir(), ".escapex/ImageTextSharingPref").exists());
    }

    @Test
    public void theSharingChoicesComeBackFromTheirBackupOnTheNextStart() throws Exception {
        ImageSharingFragment tab = openImageTab();
        tab.lyricsText.performClick();
        assertEquals("text/plain", shareWith(tab, "com.example.notes").getType());
        // Clearing the preferences leaves only the file backup, so the value read after reopening
        // can only have come from it.
        tab.getActivity().getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE).edit().clear().commit();

        open(MainActivity.class, new Intent());
        assertEquals("com.example.notes", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE).getString("textSharing", ""));
    }

    @Test
    public void aTapOnTheLyricsAfterThePictureShowsTheTextAppOnTheLatestButton() throws Exception {
        ImageSharingFragment tab = openImageTab();
        tab.lyricsText.performClick();
        shareWith(tab, "com.example.notes");
        tab.mainImage.performClick();
        shareWith(tab, "com.example.chat");

        // Both kinds now have a remembered app, and tapping the lyrics switches the latest button
        // to the text choice.
        tab.lyricsText.performClick();
        TextShareTarget notes = null;
        // Keeps the last target whose package is the notes app.
        for (TextShareTarget target : ImageSharingFragment.textShareTargets) {
            notes = target.packageName.equals("com.example.notes") ? target : notes;
        }
        // assertSame requires the very Drawable object held by that share target, not an equal
        // copy.
        assertSame(notes.icon, tab.latestButton.getDrawable());
        assertEquals(View.VISIBLE, tab.latestButton.getVisibility());
    }
}
