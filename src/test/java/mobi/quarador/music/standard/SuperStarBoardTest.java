/*
 * Checks the star board of a post and its name search, with the fan logged in. Each board opens on
 * a post that is set as the feed's open post; the board loads its stars from DynamoDB and writes
 * the top stars back into that post's star list, so the feed's post shows the same order. A pull
 * to refresh reloads the board, and a boost made on the search screen reloads it when the result
 * comes back. The tests wait on the board's loading flag, and back presses are checked after 300
 * ms of main looper time, because the screens finish only after a delay.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.SessionStore;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.drag;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's star board (DynamoDB's stars of the post) and its name search, for a logged-in fan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class SuperStarBoardTest extends TestApp.WithServers {

    /** The board of a post, opened from the feed's post (which the feed keeps as the open post). */
    private static SuperStarBoardActivity openBoard(long notzzId) throws Exception {
        // Builds a bare post with an empty star list, because the board writes its loaded stars
        // into the open post's list.
        Notzz post = new Notzz();
        post.notzzId = notzzId;
        post.superStarList = new ArrayList<>();
        NotzzFragment.notzzBean = post;
        SuperStarBoardActivity board = open(SuperStarBoardActivity.class,
                new Intent().putExtra("notzzId", notzzId));
        // The board starts loading on open; the tests read its rows only after loading ends.
        waitFor(() -> !board.loading);
        return board;
    }

    /**
     * Joins the nickname and score texts of one row; the nickname text carries the rank, so a row
     * reads like "1. Mia 5". The row must already be laid out.
     */
    private static String row(RecyclerView list, int index) {
        View row = list.findViewHolderForAdapterPosition(index).itemView;
        return ((TextView) row.findViewById(R.id.nickname_textView)).getText() + " "
                + ((TextView) row.findViewById(R.id.score_textView)).getText();
    }

    @Test
    public void aPostsSeeMoreOpensItsBoardWhoseTopStarsThePostShows() throws Exception {
        open(MainActivity.class, new Intent());
        RecyclerView feed = NotzzFragment.videoRecyclerView;
        waitFor(() -> feed.getAdapter() != null && NotzzFragment.notzzBeans.size() == 3);
        // Walks the feed's items to find post 101; an item can be something other than a post,
        // hence the type check.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            Object item = NotzzFragment.listAdapter.getItem(i);
            if (item instanceof Notzz && ((Notzz) item).notzzId == 101) {
                feed.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.see_more_fans_button).performClick();
            }
        }
        Intent intent = nextStarted();
        assertEquals(SuperStarBoardActivity.class.getName(), intent.getComponent().getClassName());
        SuperStarBoardActivity board = open(SuperStarBoardActivity.class, intent);
        // The board's stars arrive from DynamoDB off the main thread, so the test waits until both
        // top stars are in.
        waitFor(() -> board.topStars.size() == 2);
        assertEquals("1. Mia 5", row(board.recyclerView, 0));
        assertEquals("2. Leo 2", row(board.recyclerView, 1));
        // Opening the board wrote its two stars back into the feed's open post, in board order,
        // with Leo (user 2002) second.
        assertEquals(2, NotzzFragment.notzzBean.superStarList.size());
        assertEquals(2002, NotzzFragment.notzzBean.superStarList.get(1).userId);
    }

    @Test
    public void aPullRefreshesTheBoardFromDynamoDb() throws Exception {
        SuperStarBoardActivity board = openBoard(101);
        // Another boost reaches the server: 10 stars for Leo.
        boolean[] boosted = new boolean[1];
        // Boosts Leo by 10 stars on post 101 through the API, so the server's counts change while
        // the board is still open.
        EscapexApi.addSuperStar(false, 101, 10, 2002, new BoostResponseListener() {
            public void onSuccess(int stars, int heartsCost) {
                boosted[0] = true;
            }

            public void onFailure() {
            }
        });
        waitFor(() -> boosted[0]);
        // Dragging the swipe layout down by 400 pixels starts a refresh.
        drag(board.findViewById(R.id.swipelayout), 400);
        waitFor(() -> !board.loading && board.topStars.size() == 2);
        // Leo's 2 stars plus the 10 make 12, which ranks him above Mia's 5, and the post's list
        // follows the new order.
        assertEquals("1. Leo 12", row(board.recyclerView, 0));
        assertEquals("2. Mia 5", row(board.recyclerView, 1));
        assertEquals(2002, NotzzFragment.notzzBean.superStarList.get(0).userId);
    }

    @Test
    public void aSearchedStarsBoostReloadsTheBoardOnReturn() throws Exception {
        SuperStarBoardActivity board = openBoard(101);
        EditText search = board.findViewById(R.id.user_search);
        search.setText("le");
        // The search action starts the search screen for a result, with request code 100.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(SuperStarSearchActivity.class.getName(), started.intent.getComponent().getClassName());

        SuperStarSearchActivity searchScreen = open(SuperStarSearchActivity.class, started.intent);
        waitFor(() -> !searchScreen.loading);
        // Only Leo's name matches "le".
        assertEquals(1, searchScreen.results.size());
        assertEquals("1. Leo 2", row(searchScreen.recyclerView, 0));
        // One more star for Leo, confirmed in the dialog.
        View leo = searchScreen.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // Tapping the star shows the boost choices; the add one choice still needs the dialog's
        // confirm step before anything is sent.
        leo.findViewById(R.id.star_image_view).performClick();
        leo.findViewById(R.id.add_one_layout).performClick();
        confirm();
        // Set once the boost has gone through, and it decides that back returns RESULT_OK.
        waitFor(() -> searchScreen.needsReload);

        searchScreen.onBackPressed();
        // The search screen finishes only after a delay, so the main looper is run 300 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(searchScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(searchScreen).getResultCode());
        // The result is handed to the board by hand; the board reloads on it, and Leo's 2 stars
        // plus 1 make 3, still second behind Mia.
        shadowOf(board).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(searchScreen).getResultIntent());
        waitFor(() -> !board.loading && board.topStars.size() == 2);
        assertEquals("2. Leo 3", row(board.recyclerView, 1));
    }

    @Test
    public void backScrollsToTheFansOwnRowThenLeaves() throws Exception {
        SuperStarBoardActivity board = openBoard(101);
        // The fan's own row is the first one.
        assertEquals(0, board.adapter.selectedPosition);
        // The first back does not leave: it sets session flag 1 to 1 and finishes the board only
        // after a delay.
        board.onBackPressed();
        assertFalse(board.isFinishing());
        assertEquals(1, (int) SessionStore.getInstance().flags.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(board.isFinishing());
    }

    @Test
    public void aBoardWithNoStarsStillRefreshes() throws Exception {
        // Post 104 has no stars, so the board loads empty.
        SuperStarBoardActivity board = openBoard(104);
        assertEquals(0, board.topStars.size());
        drag(board.findViewById(R.id.swipelayout), 400);
        // A refresh starts even when the list is empty.
        assertTrue(board.loading);
        waitFor(() -> !board.loading);
    }
}
