/*
 * Unit tests for Notzz under a plain Application. prepare sorts superStarList and commentList in
 * place: stars by count descending, then by name ignoring case, then by exact case, and comments
 * by id ascending. Two further checks cover the post's feed permission flag and the remote config
 * switch.
 */
package mobi.quarador.music.standard.domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.config.RemoteConfig;

import com.google.gson.Gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotzzTest {

    /**
     * Every star gets the same user id, 7, so only the count and the name can decide the order.
     */
    private static SuperStar star(String name, int count) {
        SuperStar star = new SuperStar(7L, name, name);
        star.starCount = count;
        return star;
    }

    /**
     * Only the id is set, because ordering by id is all these comments are used for.
     */
    private static CommentBean comment(long id) {
        CommentBean comment = new CommentBean();
        comment.commentId = id;
        return comment;
    }

    @Test
    public void prepareOrdersTopFansByStarsThenNameAndCommentsOldestFirst() {
        // Trace: zed (9) is first; Amy, amy and bob tie at 5, ignoring case "amy" comes before
        // "bob", and "Amy" comes before "amy" by exact case; the unnamed star (2) is last.
        SuperStar bob = star("bob", 5), amy = star("Amy", 5), top = star("zed", 9);
        SuperStar lower = star("amy", 5), unnamed = star(null, 2);
        Notzz notzz = new Notzz();
        notzz.superStarList = new ArrayList<>(Arrays.asList(bob, unnamed, amy, top, lower));
        // Ids beyond the int range still compare by value.
        CommentBean newest = comment(5_000_000_000L), oldest = comment(3L), middle = comment(4_000_000_000L);
        notzz.commentList = new ArrayList<>(Arrays.asList(newest, oldest, middle));

        notzz.prepare();

        // More stars first; equal counts by name ignoring case, then by exact case.
        assertEquals(Arrays.asList(top, amy, lower, bob, unnamed), notzz.superStarList);
        // 3 < 4,000,000,000 < 5,000,000,000 gives oldest, middle, newest.
        assertEquals(Arrays.asList(oldest, middle, newest), notzz.commentList);
    }

    @Test
    public void feedPermittedNeedsThePostFlagAndTheConfigSwitch() {
        // The static config is replaced with one parsed from JSON that turns the permission switch
        // on.
        ConfigManager.config = new Gson().fromJson("{\"feed\":{\"permission_enabled\":true}}", RemoteConfig.class);
        Notzz superFanPost = new Notzz();
        // A feedPermission of 1 marks a post for super fans only; the post left at the default is
        // public.
        superFanPost.feedPermission = 1;
        Notzz publicPost = new Notzz();
        assertTrue(superFanPost.isFeedPermitted());
        assertTrue(superFanPost.isSuperFanOnly());
        assertFalse(publicPost.isFeedPermitted());
        assertFalse(publicPost.isSuperFanOnly());

        // With the switch off, isFeedPermitted needs both flag and switch and turns false, while
        // isSuperFanOnly reads the flag alone and stays true.
        ConfigManager.config.feedConfig.permissionEnabled = false;
        assertFalse(superFanPost.isFeedPermitted());
        assertTrue(superFanPost.isSuperFanOnly());
    }
}
