/*
 * Posted to the main looper by SysApplication.setArtist. It applies artist mode to the main screen
 * and refreshes the side menu's login item.
 */
package mobi.quarador.music.standard.application;

import mobi.quarador.music.standard.MainActivity;

final class ArtistRunnable implements Runnable {

    final SysApplication application;
    final boolean isArtist;

    ArtistRunnable(SysApplication application, boolean isArtist) {
        this.application = application;
        this.isArtist = isArtist;
    }

    @Override
    public final void run() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            // Artist mode needs a signed-in user, the same rule that SysApplication.isArtist
            // applies.
            activity.setArtistMode(isArtist && SysApplication.isLogin);
        }
        if (MainActivity.getSideMenu() != null) {
            MainActivity.getSideMenu().updateLoginItem();
        }
    }
}
