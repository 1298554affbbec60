package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import server.BackendServer;

/** A test of the running app in this package: the stand-in servers, and a new process for each test. */
public abstract class RunningApp {

    @BeforeClass
    public static void startServers() {
        BackendServer.start();
    }

    @Before
    public void newProcess() {
        // No feed is loaded yet from an earlier start in this JVM.
        NotzzFragment.clearStaticState();
    }

    /** Robolectric starts the app before @Before runs, so the server goes back to its seed after each test. */
    @After
    public void resetServers() {
        BackendServer.reset();
    }
}
