/*
 * Posted task that closes the owner's loading dialog and then shows the engage dialog, in that
 * order.
 */
package mobi.quarador.music.standard.mainView.tabs;

final class DismissRunnable implements Runnable {

    final MainPagerAdapter owner;

    DismissRunnable(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void run() {
        String CAT = MainPagerAdapter.TAG;
        owner.loadingDialog.dismiss();
        owner.showEngageDialog();
    }
}
