package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.SuperStarBoardActivity;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.confirm;
import static mobi.quarador.music.TestApp.nextStarted;
import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverCall;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.shownText;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Boosting a fan from a post's star board (SuperStarViewHolder and its boost listeners), 10 hearts a star. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class SuperStarBoostTest extends TestApp.WithServers {

    /** The star board of post 101, opened as a user does: the feed row's "see more fans". */
    private static RecyclerView openBoardOfPost101() throws Exception {
        open(MainActivity.class, new Intent());
        waitFor(() -> NotzzFragment.videoRecyclerView.getChildCount() == 3);
        NotzzFragment.videoRecyclerView.getChildAt(2).findViewById(R.id.see_more_fans_button).performClick();
        SuperStarBoardActivity board = open(SuperStarBoardActivity.class, nextStarted());
        RecyclerView rows = (RecyclerView) board.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    /** Opens the fan's boost options and picks one, then says yes to the question it asks. */
    private static AlertDialog boost(RecyclerView rows, int row, int option) {
        rows.getChildAt(row).findViewById(R.id.nickname_textView).performClick();
        rows.getChildAt(row).findViewById(option).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void becomingTheTopFanSpendsTheHeartsAndPutsTheFanFirst() throws Exception {
        RecyclerView rows = openBoardOfPost101();
        TextView hearts = (TextView) rows.getRootView().findViewById(R.id.hearts_counter);
        int before = Integer.parseInt(hearts.getText().toString());
        // Leo (2 stars) passes Mia (5) with 4 stars.
        AlertDialog question = boost(rows, 1, R.id.first_fan_layout);
        assertEquals("Spend 40 hearts to make Leo the top fan?", shadowOf(question).getMessage().toString());
        confirm();

        waitFor(() -> shownText(rows.getChildAt(0), "1. Leo") != null);
        assertNotNull(shownText(rows.getChildAt(0), "6"));
        assertEquals(before - 40, Integer.parseInt(hearts.getText().toString()));
        assertEquals(6, serverStars(2002, 101));
    }

    @Test
    public void withTooFewHeartsTheBoostOffersHeartsAndGivesNoStars() throws Exception {
        // Leo buys hearts on his device and gives himself 20 stars: passing him costs 180 hearts.
        serverCall("in_app_purchase", "account", "fan2@example.com", "packagename", "quarador.android.a125rkelly",
                "orderid", "GPA.0002", "productid", "hearts_550");
        serverCall("dmo_ntz_s_like", "account", "fan2@example.com", "packagename", "quarador.android.a125rkelly",
                "notzz_id", "101", "like_count", "20");
        RecyclerView rows = openBoardOfPost101();
        AlertDialog question = boost(rows, 1, R.id.first_fan_layout);
        assertEquals("Not enough hearts. Buy more hearts?", shadowOf(question).getMessage().toString());

        // The store has nothing to sell here (billing answers unpaid), so no stars are given.
        confirm();
        waitFor(() -> "No products to buy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, serverStars(2001, 101));
    }
}
