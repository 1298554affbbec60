package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.junit.Before;

/** A test of the running app in this package: the stand-in servers, and a new process for each test. */
public abstract class RunningApp extends TestApp.WithServers {

    @Before
    public void newProcess() {
        // No feed is loaded yet from an earlier start in this JVM.
        NotzzFragment.clearStaticState();
    }
}
