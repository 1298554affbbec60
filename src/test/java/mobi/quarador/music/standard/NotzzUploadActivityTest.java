/*
 * Checks the artist's upload screen end to end: it fills in a photo link and a caption, picks an
 * account, taps post, then checks the toast, the screen's state and the post the servers stored. A
 * setup step opens a new screen for each test and fills in the two fields, so each test only sets
 * the account and any flags before it taps post. The account decides the outcome here: the
 * artist's post is stored, while fan3's post is refused.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.util.AccountManagerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The artist's upload screen and its FeedUploadTask (/EMS/dmo_ntz_upload). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class NotzzUploadActivityTest extends TestApp.WithServers {

    /**
     * A fresh screen for each test, opened by the setup step before every test.
     */
    private NotzzUploadActivity screen;

    @Before
    public void openTheScreen() throws Exception {
        // The screen opens from an empty intent, so both fields are typed in here; the tests never
        // change them.
        screen = open(NotzzUploadActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.upload_photo_link)).setText("http://127.0.0.1:18765/media/new.jpg");
        ((EditText) screen.findViewById(R.id.upload_caption)).setText("Backstage");
    }

    @Test
    public void aSuperFanPostGoesUpAndTheFeedShowsItsMedia() throws Exception {
        // The account must be set before the tap, since the tap sends the post under this account.
        AccountManagerHelper.instance.setAccount("artist@example.com");
        ((CheckBox) screen.findViewById(R.id.upload_super_fan_only)).setChecked(true);
        screen.findViewById(R.id.upload_post).performClick();
        // The post counts as done only once the screen finishes itself, and the success toast
        // comes at that point.
        waitFor(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.upload_done), ShadowToast.getTextOfLatestToast());

        // Reads back the first post the feed query returns and checks that the new post is there
        // with the flag, link and caption sent.
        Notzz post = DDBManager.instance.queryNotzz2(10, -1, ComparisonOperator.LT).get(0);
        assertEquals(104, post.notzzId);
        assertTrue(post.isSuperFanOnly());
        assertEquals("http://127.0.0.1:18765/media/new.jpg", post.photo);
        assertEquals("Backstage", post.artistComment);
    }

    @Test
    public void aRefusedPostShowsTheServersRefusalAndCanBeSentAgain() throws Exception {
        // With this account the server refuses the post.
        AccountManagerHelper.instance.setAccount("fan3@example.com");
        screen.findViewById(R.id.upload_post).performClick();
        String refused = screen.getString(R.string.err_feed_upload_server_response_false);
        // Waits on the refusal toast itself, since the screen does not finish on a refusal.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The task is cleared after the refusal, so another tap on post can start a new one.
        assertEquals(null, screen.task);
    }
}
