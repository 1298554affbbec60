/*
 * Opens the screens a fan-feed card leads to: one post's detail, found by its id through
 * NotzzFragment, or the fan board as a new activity.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.Intent;

import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.mainView.NotzzFragment;

/** Screens a fan-feed card opens. */
public final class Navigator {
    public static void openFeedDetail(Context context, long feedId) {
        NotzzFragment.openNotzzById(context, feedId);
    }

    public static void openFanBoard(Context context) {
        context.startActivity(new Intent(context, FanBoardActivity.class));
    }
}
