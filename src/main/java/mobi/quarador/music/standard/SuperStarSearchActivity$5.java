package mobi.quarador.music.standard;

/**
 * Scrolls the search results to a row, clamped to the last row.
 */
final class SuperStarSearchActivity$5 implements Runnable {
    final SuperStarSearchActivity activity;
    final int index;

    SuperStarSearchActivity$5(SuperStarSearchActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        int last = activity.adapter.getItemCount() - 1;
        activity.recyclerView.scrollToPosition((index < 0 || index > last) ? last : index);
    }
}
