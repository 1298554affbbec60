package mobi.quarador.music.standard.domain;

import android.text.TextUtils;

/**
 * A reply to a comment, with the same text fields as CommentBean.
 */
public final class ReplyBean {
    public long replyId;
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
    /** The author with their stars on the post. */
    public SuperStar superStar;

    public final boolean isArtistReply() {
        return this.accountType == 1;
    }

    /**
     * True once the author's name is known, from the reply itself or from superStar.
     */
    public final boolean hasUserInfo() {
        return !TextUtils.isEmpty(this.nickName) || this.superStar != null;
    }
}
