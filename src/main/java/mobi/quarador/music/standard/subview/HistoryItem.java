package mobi.quarador.music.standard.subview;

/**
 * A row of the redeem tab: an item redeemed on the server (kind 1, its map) or one of the user's
 * boosts (kind 2, a NotzzActionBean), with its time in epoch milliseconds.
 */
final class HistoryItem {
    final FragmentTab fragment;
    final int kind;
    final Object data;
    final long timestamp;

    HistoryItem(FragmentTab fragment, int kind, Object data, long timestamp) {
        this.fragment = fragment;
        this.kind = kind;
        this.data = data;
        this.timestamp = timestamp;
    }
}
