/*
 * Ranks CommentBean items by commentId alone, for sorting comment lists inside the dynamo package.
 */
package mobi.quarador.music.dynamo;

import java.util.Comparator;

import mobi.quarador.music.standard.domain.CommentBean;

/**
 * Orders comments oldest first, by ascending commentId.
 */
final class CommentComparator implements Comparator<CommentBean> {

    final DDBManager manager;

    CommentComparator(DDBManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(CommentBean first, CommentBean second) {
        // Long.compare gives the sign without subtracting, so ids far apart cannot overflow.
        return Long.compare(first.commentId, second.commentId);
    }
}
