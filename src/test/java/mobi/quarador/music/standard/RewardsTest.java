/*
 * Checks that the redeem screen and the rewards screen fill their lists from the server's answers.
 * Each test opens its screen, waits until an adapter is set (the lists are loaded off the main
 * thread), then builds rows with getView and reads their texts and icons. The redeem test also
 * points the HTTP client at an unreachable address, to check that the progress dialog still closes
 * when no list comes back.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.text;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rewards that hearts buy, and the items the fan has redeemed, from the server's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.DeviceWithAccount.class)
public class RewardsTest extends TestApp.WithServers {

    @Test
    public void theRedeemScreenListsTheFansRedeemedItems() throws Exception {
        RedeemActivity activity = open(RedeemActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.redeem_listview);
        // The adapter is set only once the list has arrived, so counting its rows any earlier
        // would fail.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Signed poster", text(row, R.id.redeem_text_tile));
        // The time is shown as the server's text, with no reformatting.
        assertEquals("2018-05-02 12:00:00", text(row, R.id.redeem_text_time));

        // A request that gives no list still closes the progress dialog.
        String base = SysHttpClient.baseUrl;
        // Port 1 on the local host gets no answer, so the request fails and returns no list.
        SysHttpClient.baseUrl = "http://127.0.0.1:1";
        try {
            open(RedeemActivity.class, new Intent());
            // The dialog must close even though no adapter is ever set.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SysHttpClient.baseUrl = base;
        }
    }

    @Test
    public void theRewardsShowTheirHeartsAndTheRedeemedOneIsOpen() throws Exception {
        RewardActivity activity = open(RewardActivity.class, new Intent());
        waitFor(() -> activity.listView.getAdapter() != null);
        ListAdapter rewards = activity.listView.getAdapter();
        // The server lists three rewards.
        assertEquals(3, rewards.getCount());
        View poster = rewards.getView(0, null, activity.listView);
        assertEquals("Signed poster", text(poster, R.id.reward_top_text));
        // The poster is already redeemed, so its row reads as open and shows the gray heart
        // instead of a price.
        assertEquals(activity.getString(R.string.detail_open), text(poster, R.id.reward_bottom_text));
        assertEquals(R.drawable.ico_heart_gray, shadowOf(((ImageView) poster.findViewById(R.id.reward_right_image)).getDrawable()).getCreatedFromResId());
        View articons = rewards.getView(1, null, activity.listView);
        assertEquals(activity.getString(R.string.menu_emojis), text(articons, R.id.reward_top_text));
        // The articons reward costs nothing, so its row shows the free text.
        assertEquals(activity.getString(R.string.detail_free), text(articons, R.id.reward_bottom_text));
        // A reward that is not free shows its heart price as a plain number.
        assertEquals("2000", text(rewards.getView(2, null, activity.listView), R.id.reward_bottom_text));
    }
}
