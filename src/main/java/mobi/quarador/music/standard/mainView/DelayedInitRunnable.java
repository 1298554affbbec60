package mobi.quarador.music.standard.mainView;

/**
 * Loads the action list from the start again, after a pull to refresh found it empty.
 */
final class DelayedInitRunnable implements Runnable {
    final ActionFragment fragment;

    DelayedInitRunnable(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.initData();
    }
}
