package mobi.quarador.music.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.ReplyBean;

/**
 * Blocking reads of posts and replies for the reply screen; call off the main thread.
 */
public final class RestClientBase {
    private static final int PAGE_SIZE = 20;
    private static RestClientBase instance;

    public static synchronized RestClientBase getInstance() {
        if (instance == null) {
            instance = new RestClientBase();
        }
        return instance;
    }

    /**
     * A page of a comment's replies, oldest first: the PAGE_SIZE after the offset oldest ones
     * already shown, so that the screen appends newer replies; null when a read fails.
     */
    public final List<ReplyBean> getReplies(long notzzId, long commentId, boolean newest, int offset, Date end) {
        List<ReplyBean> replies = new ArrayList<>();
        List<ReplyBean> page;
        long beforeId = 0;
        do {
            page = DDBManager.instance.queryReplyList2(notzzId, commentId, beforeId, null);
            if (page == null) {
                return null;
            }
            replies.addAll(0, page);
            if (!page.isEmpty()) {
                beforeId = page.get(0).replyId;
            }
        } while (page.size() == PAGE_SIZE);
        int from = Math.min(offset, replies.size());
        return new ArrayList<>(replies.subList(from, Math.min(from + PAGE_SIZE, replies.size())));
    }

    public final Notzz getNotzz(long notzzId) {
        return DDBManager.instance.getNotzzById(notzzId);
    }
}
