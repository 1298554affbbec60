/*
 * Tests @-mentions in the caption of NotzzUploadActivity. type() inserts one character at a time
 * at the cursor, the way a user would, so the text watchers react to each key. composeComment
 * turns the caption into a JSON "msg" array of segments, where t 0 is plain text and t 2 is a
 * mention carrying user_id. The render methods turn such an array back into shown text, where t 1
 * is a line break and mentions become clickable spans.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.NotzzUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

/** @-mentions (F2FUtil, QueryUsersTask, F2FAdapter) in a caption that the app sends and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class MentionTest extends TestApp.WithServers {

    /**
     * Opens a new upload screen on each call and returns its caption field.
     */
    private static EditText caption() throws InterruptedException {
        return open(NotzzUploadActivity.class, new Intent()).findViewById(R.id.upload_caption);
    }

    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Inserting at the selection start moves the cursor past the new character, so the
            // next key follows it.
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
    }

    private static String compose(EditText field) throws Exception {
        // Only the "msg" array is compared, as a JSON string.
        return F2FUtil.getInstance().composeComment(field.getText().toString()).getJSONArray("msg").toString();
    }

    @Test
    public void typingAtAndLettersOffersTheMatchingFansAndThePickedOneReplacesTheQuery() throws Exception {
        EditText caption = caption();
        // "@" followed by letters starts a fan query; the popup appears only after the server
        // answers, hence the wait.
        type(caption, "Thanks @le");
        waitFor(() -> QueryUsersTask.popup != null && QueryUsersTask.popup.isShowing());
        ListView fans = (ListView) QueryUsersTask.popup.getContentView();
        assertEquals(1, fans.getAdapter().getCount());
        TextView name = fans.getAdapter().getView(0, null, fans).findViewById(R.id.fan_name);
        assertEquals("Leo", name.getText().toString());
        // Picking the fan replaces the typed "@le" with "@Leo" plus a space, leaving "Thanks " in
        // front.
        fans.performItemClick(name, 0, fans.getAdapter().getItemId(0));
        assertEquals("Thanks @Leo ", caption.getText().toString());
        type(caption, "and all!");
        // The space after the mention joins the next plain segment, giving " and all!", and the
        // mention carries the picked fan's id, 2002.
        assertEquals("[{\"t\":0,\"w\":\"Thanks \"},{\"t\":2,\"w\":\"@Leo\",\"user_id\":2002},{\"t\":0,\"w\":\" and all!\"}]",
                compose(caption));
    }

    @Test
    public void aMentionKeepsItsFanOnlyWhileItsNickStaysWhole() throws Exception {
        EditText caption = caption();
        // The space inside the nick is dropped, so "Mi a" becomes "@Mia" followed by one space.
        F2FUtil.getInstance().insertMention(2001, "Mi a", caption, false);
        assertEquals("@Mia ", caption.getText().toString());
        // Index 4 is the space after "@Mia"; replacing it with "!" leaves the nick whole, so the
        // mention keeps its id.
        caption.getText().replace(4, 5, "!");
        assertEquals("[{\"t\":2,\"w\":\"@Mia\",\"user_id\":2001},{\"t\":0,\"w\":\"!\"}]", compose(caption));
        // Deleting the "a" at index 3 breaks the nick, and the whole caption becomes a single
        // plain segment.
        caption.getText().delete(3, 4);
        assertEquals("[{\"t\":0,\"w\":\"@Mi!\"}]", compose(caption));
    }

    @Test
    public void aCaptionKeepsAtMostEightLines() throws Exception {
        EditText caption = caption();
        type(caption, "1\n2\n3\n4\n5\n6\n7\n8");
        // A ninth line is refused: the newline typed after eight lines is dropped.
        type(caption, "\n");
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8", caption.getText().toString());
    }

    @Test
    public void commentsShowTheirMentionsAndATappedOneIsMentionedBack() throws Exception {
        EditText reply = caption();
        // Plain text, a mention, a line break (t 1) and more text.
        String msg = "[{\"t\":0,\"w\":\"Hi \"},{\"t\":2,\"w\":\"@Mia\",\"user_id\":2001},{\"t\":1},{\"t\":0,\"w\":\"bye\"}]";
        SpannableStringBuilder shown = F2FUtil.getInstance().renderClickableComment("Leo", msg, reply);
        // The author's name comes first, followed by a space, and t 1 renders as a newline.
        assertEquals("Leo Hi @Mia\nbye", shown.toString());
        // The only clickable span is the mention; tapping it inserts "@Mia " into the field passed
        // in.
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(reply);
        assertEquals("@Mia ", reply.getText().toString());
        // A segment may name several fans.
        assertEquals("Leo @Mia and @Ava", F2FUtil.getInstance().renderComment("Leo",
                "[{\"t\":2,\"w\":\"@Mia and @Ava\"}]").toString());
    }
}
