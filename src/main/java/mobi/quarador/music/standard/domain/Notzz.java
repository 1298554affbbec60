/*
 * Feed post as a VideoItem, holding counts, media URLs, a comment list and a top-fan list. It also
 * has sorting helpers and permission checks.
 */
package mobi.quarador.music.standard.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.video.VideoItem;

public final class Notzz implements VideoItem {
    public int commentCount;
    public List<SuperStar> superStarList;
    public int myStarCount;
    public int feedPermission;
    public String liveChannel;
    public int feedState;
    public String artistComment;
    public String msg;
    public int resType;
    public String res;
    public String photo;
    public String photoThumbnail;
    public String music;
    public String deepLink;
    public String video;
    public List<CommentBean> commentList;
    public long notzzId;
    public int likeCount;
    public long createTime;
    public String tag;

    @Override
    public final String toString() {
        return "NotzzBean{notzzId=" + this.notzzId + ", likeCount=" + this.likeCount + ", commentCount=" + this.commentCount + ", myStarCount=" + this.myStarCount + ", feedPermission=" + this.feedPermission + ", liveChannel='" + this.liveChannel + '\'' + ", feedState=" + this.feedState + ", artistComment='" + this.artistComment + '\'' + ", msg='" + this.msg + '\'' + ", resType=" + this.resType + ", res='" + this.res + '\'' + ", createTime=" + this.createTime + ", \nphoto='" + this.photo + '\'' + ", \nphotoThumbnail='" + this.photoThumbnail + '\'' + ", \nmusic='" + this.music + '\'' + ", \ndeepLink='" + this.deepLink + '\'' + ", \nvideo='" + this.video + '\'' + ", \ncommentList=" + this.commentList + ", \nsuperStarList=" + this.superStarList + '}' + "\n\n";
    }

    @Override
    public final long getId() {
        return this.notzzId;
    }

    @Override
    public final String getVideoUrl() {
        return this.video;
    }

    /**
     * Non-positive values are ignored, so this cannot reset the count to zero.
     */
    public final void updateCommentCount(int count) {
        if (count > 0) {
            this.commentCount = count;
        }
    }

    /**
     * Same rule as updateCommentCount: only positive values replace the count.
     */
    public final void updateLikeCount(int count) {
        if (count > 0) {
            this.likeCount = count;
        }
    }

    /**
     * Creates the list on first use, so callers always get a non-null mutable list.
     */
    public final List<CommentBean> getCommentList() {
        if (this.commentList == null) {
            this.commentList = new ArrayList();
        }
        return this.commentList;
    }

    /**
     * superStarList must be non-null.
     */
    public final void sortSuperStars() {
        Collections.sort(this.superStarList, new Comparator<SuperStar>() {
            // Higher star count first; equal counts are ordered by user name
            @Override
            public final int compare(SuperStar first, SuperStar second) {
                // Returns 0 when counts match but a name is empty, so such entries keep their
                // relative order under the stable sort.
                if (first.starCount != second.starCount || TextUtils.isEmpty(first.userName) || TextUtils.isEmpty(second.userName)) {
                    return second.starCount - first.starCount;
                }
                String lowerCase = first.userName.toLowerCase();
                String lowerCase2 = second.userName.toLowerCase();
                // Names equal ignoring case fall back to case-sensitive order; for "bob" and
                // "Bob", "Bob" sorts first.
                if (lowerCase.equals(lowerCase2)) {
                    lowerCase = first.userName;
                    lowerCase2 = second.userName;
                    if (lowerCase.equals(lowerCase2)) {
                        return 0;
                    }
                }
                // Sorting the two names and checking which comes first yields -1 or 1 like a
                // string comparison.
                String[] names = {lowerCase, lowerCase2};
                Arrays.sort(names);
                if (lowerCase.equals(names[0])) {
                    return -1;
                }
                return 1;
            }
        });
    }

    /**
     * Ascending commentId; commentList must be non-null, which getCommentList guarantees.
     */
    public final void sortComments() {
        Collections.sort(this.commentList, new Comparator<CommentBean>() {
            @Override
            public final int compare(CommentBean first, CommentBean second) {
                // Comparing longs directly avoids the overflow that subtracting ids could cause.
                if (first.commentId < second.commentId) {
                    return -1;
                }
                return first.commentId > second.commentId ? 1 : 0;
            }
        });
    }

    public final boolean isFeedPermitted() {
        // Needs both the post flag and the global config switch read from ConfigManager.config.
        return this.feedPermission == 1 && ConfigManager.config.feedConfig.permissionEnabled;
    }

    /**
     * A post for super fans only keeps its media under the superfan_ attributes, whether or not
     * the config switch locks it.
     */
    public final boolean isSuperFanOnly() {
        return this.feedPermission == 1;
    }

    /**
     * Orders the top fans and the comments for display; both lists must be non-null.
     */
    public final void prepare() {
        sortSuperStars();
        sortComments();
    }

    @Override
    public final String getLiveChannel() {
        return this.liveChannel;
    }

    /**
     * True for any non-empty channel string.
     */
    public final boolean hasLiveChannel() {
        return !TextUtils.isEmpty(this.liveChannel);
    }
}
