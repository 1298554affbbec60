package mobi.quarador.music.standard.subview;

import java.util.Map;

import mobi.quarador.music.standard.domain.NotzzActionBean;

/**
 * One entry of the redeem history: an item redeemed on the server (kind 1, a row map) or stars
 * given on a post (kind 2, a NotzzActionBean), at a time in epoch milliseconds.
 */
final class HistoryItem {
    static final int KIND_REDEEMED = 1;
    static final int KIND_BOOST = 2;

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

    /** The item's name, or the stars given. */
    final String getTitle() {
        if (kind == KIND_BOOST) {
            return "\u2605+" + ((NotzzActionBean) data).getBoostCount();
        }
        return String.valueOf(((Map<?, ?>) data).get("item_name"));
    }
}
