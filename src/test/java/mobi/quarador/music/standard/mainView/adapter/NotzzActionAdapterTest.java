/*
 * A Robolectric test, run as the logged-in fan, of the Action tab's rows. It waits for the
 * profile, moves MainActivity's pager to the Action page and waits until two rows are both in the
 * adapter and laid out. It checks the unread background and the star count, which a fan's row
 * shows and the artist's row hides. It then opens that row's inline star options and adds one
 * star, checking the row, the test server and the device's heart balance.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.serverStars;
import static mobi.quarador.music.TestApp.text;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

/** The Action tab's rows (NotzzActionAdapter): who did what, their stars and the options to give them more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInFan.class)
public class NotzzActionAdapterTest extends TestApp.WithServers {

    @Test
    public void aFansRowShowsTheirStarsAndItsOptionsGiveThemOneMore() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        TestApp.waitForProfile();
        main.pagerAdapter.viewPager.setCurrentItem(MainActivity.INDEX_PAGE_ACTION);
        ActionFragment tab = (ActionFragment) MainPagerAdapter.fragments.get(MainActivity.INDEX_PAGE_ACTION);
        // The fragment's view and the adapter's data arrive after the page switch, so both are
        // waited for before the list is read.
        waitFor(() -> tab.getView() != null && tab.adapter.getItemCount() == 2);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        // An item count of 2 does not mean the rows are laid out, and getChildAt needs attached
        // children.
        waitFor(() -> list.getChildCount() == 2);
        // Both are unread; Leo has 2 stars on the post, the artist's row shows none.
        assertEquals(main.getResources().getColor(R.color.color_playlist_group_background, null),
                ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals("2", text(list.getChildAt(0), R.id.score_textView));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.star_image_view).getVisibility());

        // The options panel opens inside the tapped row only, while the other row's panel stays
        // GONE.
        list.getChildAt(0).findViewById(R.id.star_image_view).performClick();
        View leo = list.getChildAt(0);
        assertEquals(View.VISIBLE, leo.findViewById(R.id.popup_window_layout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.popup_window_layout).getVisibility());
        // Mia leads with 5: 4 stars would make Leo the top fan.
        waitFor(() -> "+4".equals(text(list.getChildAt(0), R.id.first_fan_stars_text_view)));

        // Top fan 5, this fan 2: passing 5 needs 6, hence the +4 above. Adding one star instead
        // turns 2 into 3 and closes the panel, and at 10 hearts a star the balance drops from 120
        // to 110.
        list.getChildAt(0).findViewById(R.id.add_one_layout).performClick();
        waitFor(() -> "3".equals(text(list.getChildAt(0), R.id.score_textView)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.popup_window_layout).getVisibility());
        assertEquals(3, serverStars(2002, 101));
        assertEquals("110.0", NotzzListAdapterTest.hearts());
    }
}
