package mobi.quarador.music.standard.domain;

import java.util.List;

import mobi.quarador.music.standard.video.VideoItem;

/**
 * A fan's post in the fan feed: a photo, or a video (mediaType 1) whose thumbnail is thumbnailUrl.
 * A locked post (locked 1) is for subscribers only.
 */
public final class FanFeedItem implements VideoItem {
    public long feedId;
    public long authorId;
    public int mediaType;
    public int videoFlag;
    public String videoUrl;
    public String thumbnailUrl;
    public String userName;
    public String userAvatarUrl;
    public String caption;
    public String deepLink;
    public int locked;
    public long timestamp;
    public int starCount;
    public int likeCount;
    public int commentCount;
    public List<SuperStar> superStars;
    public List<CommentBean> comments;

    public final boolean requiresSubscription() {
        return this.locked == 1;
    }

    @Override
    public final long getId() {
        return this.feedId;
    }

    @Override
    public final String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public final String getLiveChannel() {
        return null;
    }
}
