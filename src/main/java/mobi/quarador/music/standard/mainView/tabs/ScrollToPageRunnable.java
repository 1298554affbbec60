/*
 * Posted task that moves the owner's ViewPager to the page index fixed when the task was built.
 */
package mobi.quarador.music.standard.mainView.tabs;

final class ScrollToPageRunnable implements Runnable {

    final MainPagerAdapter owner;
    final int position;
    ScrollToPageRunnable(MainPagerAdapter callerObj, int i) {
        owner = callerObj;
        position = i;
    }

    @Override
    public final void run() {
        owner.viewPager.setCurrentItem(position);
    }
}
