/*
 * When the drawer closes, hides the soft keyboard and then notifies the drawer's close listener if
 * one is set.
 */
package mobi.quarador.music.standard.mainView;

import mobi.quarador.music.standard.util.DrawerCloseCallback;
import mobi.quarador.music.standard.util.ViewUtils;

public final class SlidingDrawLayout$2 implements DrawerCloseCallback {
    final SlidingDrawLayout layout;

    public SlidingDrawLayout$2(SlidingDrawLayout layout) {
        this.layout = layout;
    }

    @Override
		public final void onDrawerClosed() {
            ViewUtils.closeKeyboard();

            // Read at event time, so a null listener simply skips the notification.
            if (layout.closeListener != null)
                layout.closeListener.onClose();
	}
}
