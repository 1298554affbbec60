package mobi.quarador.music.standard.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a post. articon holds a sticker image (name, URL or drawable) instead of text;
 * rawMsg is the rich text as a JSON array ([{"t":0,"w":"Hi"}]), message its plain text.
 */
public final class CommentBean {
    public long commentId;
    public long notzzId;
    public long userId;
    public long createTime;
    public String nickName;
    public String userIcon;
    public String articon;
    public String message;
    public String rawMsg;
    /** 1 for the artist's account. */
    public int accountType;
    public int replyCount;
    /** Place of the author among the post's top fans. */
    public int rank;
    public SuperStar star;
    public List<ReplyBean> replies;

    /**
     * Created lazily, so this never returns null, unlike reading replies directly.
     */
    public final List<ReplyBean> getReplies() {
        if (this.replies == null) {
            this.replies = new ArrayList<>();
        }
        return this.replies;
    }

    public final boolean isArtistComment() {
        return this.accountType == 1;
    }
}
