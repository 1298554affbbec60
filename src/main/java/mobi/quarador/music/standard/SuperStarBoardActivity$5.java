package mobi.quarador.music.standard;

/**
 * The exit step of the board's back press, posted after the scroll to the user's row.
 */
final class SuperStarBoardActivity$5 implements Runnable {
    final SuperStarBoardActivity activity;

    SuperStarBoardActivity$5(SuperStarBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Calling onBackPressed here would scroll and post this step again.
        activity.finish();
    }
}
