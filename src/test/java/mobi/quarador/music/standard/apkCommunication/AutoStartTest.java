/*
 * Sends the auto-start broadcast that sibling apps use and checks whether this app brings its main
 * screen to the front. The broadcast's action and all of its extra keys share one prefix. The
 * sender, a play mode and a target decide the outcome; the target is either a single package or a
 * list. nextStarted returns the intent of the next started activity, or null when none was
 * started.
 */
package mobi.quarador.music.standard.apkCommunication;

import android.content.Intent;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.service.LaunchAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static mobi.quarador.music.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The sibling apps' auto-start chain: their broadcast decides whether this app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    /**
     * Serves as the broadcast action and, with suffixes such as "From", "PlayMode" and "Target",
     * as every extra key.
     */
    private static final String PREFIX = "mobi.quarador.music.standard.apkCommunication.autoStart";
    /**
     * The package name this app answers to when a broadcast names its target.
     */
    private static final String SELF = "quarador.android.a125rkelly";

    private static Intent autoStart(String from, String playMode) {
        // The play mode value is the prefix plus "PlayMode" plus the mode's name, not the bare
        // name, so "RandomDisc" is sent in that full form.
        return new Intent(PREFIX).putExtra(PREFIX + "From", from).putExtra(PREFIX + "PlayMode", PREFIX + "PlayMode" + playMode);
    }

    /**
     * settle lets the receiver run before the started intent is read; a null result means the
     * broadcast started nothing.
     */
    private static Intent send(Intent broadcast) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        TestApp.settle(100);
        return nextStarted();
    }

    @Test
    public void aSiblingThatNamesThisAppAsItsRandomDiscTargetOpensTheMainScreen() throws Exception {
        // A random-disc broadcast naming this app starts MainActivity with exactly NEW_TASK and
        // CLEAR_TOP. The same broadcast naming another app starts nothing.
        Intent started = send(autoStart("other.app", "RandomDisc").putExtra(PREFIX + "Target", SELF));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertNull(send(autoStart("other.app", "RandomDisc").putExtra(PREFIX + "Target", "third.app")));
    }

    @Test
    public void inAnAssignedListOnlyTheAppAfterTheSenderStartsWrappingAround() throws Exception {
        // The list is self, b, c. A sender of b hands over to c, so nothing starts here; a sender
        // of c wraps around to index 0, which is this app.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(SELF, "b.app", "c.app"));
        assertNull(send(autoStart("b.app", "AssingDiscListRandomSong").putStringArrayListExtra(PREFIX + "Target", list)));
        Intent started = send(autoStart("c.app", "AssingDiscListRandomSong").putStringArrayListExtra(PREFIX + "Target", list));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theChainComingBackToThisAppReachesTheMusicsLaunchService() throws Exception {
        // MusicService starts LaunchAppService while the music runs.
        Robolectric.buildService(LaunchAppService.class).create();
        // With LaunchAppService created, a broadcast whose sender is this app itself must still
        // bring the main screen up.
        Intent started = send(autoStart(SELF, "RandomDisc"));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
