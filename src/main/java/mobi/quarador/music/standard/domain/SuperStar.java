/*
 * Records one fan's standing on a post: ids, star count, icon, name and last comment. Each
 * constructor fills a different subset, and unset fields keep their defaults of 0 or null.
 */
package mobi.quarador.music.standard.domain;

public final class SuperStar {
    public long    userId;
    public long    lastCommentId;
    public long    notzzId;
    public int     starCount;
    public String  userIcon;
    public String  userName;
    public CommentBean lastComment;

    @Override
    public final String toString() {
        return "SuperStarBean{userId=" + this.userId + ", lastCommentId=" + this.lastCommentId + ", notzzId=" + this.notzzId + ", starCount=" + this.starCount + ", userIcon='" + this.userIcon + '\'' + ", userName='" + this.userName + '\'' + ", lastComment=" + this.lastComment + '}';
    }

    /**
     * Takes notzzId before userId, while the four-argument constructor below takes userId first.
     * Both start with two longs, so swapped arguments compile silently.
     */
    public SuperStar(long notzzId, long userId, String userIcon, int starCount) {
        this.notzzId = notzzId;
        this.userId = userId;
        this.userIcon = userIcon;
        this.starCount = starCount;
    }

    /**
     * Leaves starCount at 0, which puts such entries last when sorted by star count.
     */
    public SuperStar(long userId, String userIcon, String userName) {
        this.userId = userId;
        this.userIcon = userIcon;
        this.userName = userName;
    }

    public SuperStar() {
    }

    /**
     * Leaves userName null, so sortSuperStars orders these entries by star count only.
     */
    public SuperStar(long userId, long notzzId, int starCount, long lastCommentId) {
        this.userId = userId;
        this.notzzId = notzzId;
        this.starCount = starCount;
        this.lastCommentId = lastCommentId;
    }
}
