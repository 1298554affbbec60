package mobi.quarador.music.standard;

/**
 * Scrolls the board to a row, clamped to the last row.
 */
final class SuperStarBoardActivity$4 implements Runnable {
    final SuperStarBoardActivity activity;
    final int index;

    SuperStarBoardActivity$4(SuperStarBoardActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        int last = activity.adapter.getItemCount() - 1;
        activity.recyclerView.scrollToPosition((index < 0 || index > last) ? last : index);
    }
}
