/*
 * Maps a touch to the scroll callbacks. A first finger down calls onDownMotionEvent, and a release
 * or cancel calls onUpOrCancelMotionEvent. Moves and other actions are ignored, and null callbacks
 * make the call do nothing.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.view.MotionEvent;

/** Passes a scrolling view's touch down and release to its callbacks. */
final class ScrollTouches {
    static void report(ScrollCallbacks callbacks, MotionEvent event) {
        if (callbacks == null) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                callbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callbacks.onUpOrCancelMotionEvent();
                break;
            default:
                break;
        }
    }
}
