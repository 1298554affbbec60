package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;

/**
 * The exit step of the search screen's back press, posted after the scroll to the user's row:
 * the launch intent goes back as the result, with needReload when a boost changed the board.
 */
final class SuperStarSearchActivity$1 implements Runnable {
    final SuperStarSearchActivity activity;

    SuperStarSearchActivity$1(SuperStarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = activity.getIntent();
        if (activity.needsReload) {
            intent.putExtra("needReload", true);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
