/*
 * Keeps the sliding drawer's top offset equal to the header's height. On each layout pass it reads
 * header_layout from the owner's activity; when the height differs from owner.headerHeight, it
 * applies the new height and stores it.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.view.ViewTreeObserver;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainPagerAdapter owner;
    final SlidingDrawLayout layout;

    HeaderLayoutListener(MainPagerAdapter callerObj, SlidingDrawLayout inputLayout) {
        owner = callerObj;
        layout = inputLayout;
    }

    @Override
    public final void onGlobalLayout() {
        if (owner.activity != null) {
            HeaderLayout headerLayout = (HeaderLayout) owner.activity.findViewById(R.id.header_layout);
            if (headerLayout != null) {
                int headerHeight = headerLayout.getHeight();
                // Comparing with the stored height means setTopOffset runs only when the height
                // changes, not on every layout pass.
                if (headerHeight != owner.headerHeight) {
                    String CAT = MainPagerAdapter.TAG;
                    layout.setTopOffset(headerHeight);
                    owner.headerHeight = headerHeight;
                }
            }
        }
    }
}
