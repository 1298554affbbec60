/*
 * Calls clearAnimation on its view when the animation ends, detaching the finished animation from
 * that view; start and repeat events do nothing.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.view.View;
import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {

    final MainPagerAdapter owner;
    final View view;

    ClearAnimationListener(MainPagerAdapter callerObj, View inputView) {
        owner = callerObj;
        view = inputView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
