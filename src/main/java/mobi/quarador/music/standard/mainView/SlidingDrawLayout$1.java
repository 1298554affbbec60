/*
 * When the drawer opens, hides the soft keyboard and then notifies the drawer's open listener if
 * one is set.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.util.DrawerOpenCallback;
import mobi.quarador.music.standard.util.ViewUtils;

public final class SlidingDrawLayout$1 implements DrawerOpenCallback {
    final SlidingDrawLayout layout;

    public SlidingDrawLayout$1(SlidingDrawLayout layout) {
        this.layout = layout;
    }

    @Override
		public final void onDrawerOpened() {
            ViewUtils.closeKeyboard();

            // The field is read when the event fires, so a listener set after construction is
            // still called.
            if (layout.openListener != null)
				layout.openListener.onOpen();
	}
}
