package mobi.quarador.music.standard.domain;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIgnore;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One row of the action log: a fan (source user) replied to, boosted or mentioned another user
 * (target user) on a post. Table notzz_action_log: hash source_user_id, range id (the action time
 * in ms); index notzz_action_log_gsi01: hash target_user_id, range id. notzz_action is the type,
 * an index into CommentKind (0 reply, 1 boost, 2 mention, 3 topic, 4 server text).
 */
@DynamoDBTable(tableName = "notzz_action_log")
public final class NotzzActionBean {
    static final String TARGET_INDEX = "notzz_action_log_gsi01";

    private Long sourceUserId;
    private Long id;
    private Long targetUserId;
    private long notzzId;
    private int actionTypeId;
    private int boostCount;
    private String thumbnail;
    private String detail;
    private int isRead;
    private int accountType;
    private int feedPermission;
    private SuperStar sourceUser;
    private String targetUserName;

    public NotzzActionBean() {
    }

    public NotzzActionBean(long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    @DynamoDBHashKey(attributeName = "source_user_id")
    public Long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(Long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    @DynamoDBRangeKey(attributeName = "id")
    @DynamoDBIndexRangeKey(attributeName = "id", globalSecondaryIndexName = TARGET_INDEX)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @DynamoDBIndexHashKey(attributeName = "target_user_id", globalSecondaryIndexName = TARGET_INDEX)
    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    @DynamoDBAttribute(attributeName = "notzz_id")
    public long getNotzzId() {
        return notzzId;
    }

    public void setNotzzId(long notzzId) {
        this.notzzId = notzzId;
    }

    @DynamoDBAttribute(attributeName = "notzz_action")
    public int getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    /** Stars given by a boost. */
    @DynamoDBAttribute(attributeName = "like_count")
    public int getBoostCount() {
        return boostCount;
    }

    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }

    @DynamoDBAttribute(attributeName = "thumbnail")
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** Server text of a type 4 action, with ${artist} for the artist's name. */
    @DynamoDBAttribute(attributeName = "detail")
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @DynamoDBAttribute(attributeName = "is_read")
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** The source user's account type, 1 for the artist. */
    @DynamoDBAttribute(attributeName = "account_type")
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /** The post's feed_permission; 1 marks a post for subscribers only. */
    @DynamoDBAttribute(attributeName = "feed_permission")
    public int getFeedPermission() {
        return feedPermission;
    }

    public void setFeedPermission(int feedPermission) {
        this.feedPermission = feedPermission;
    }

    @DynamoDBIgnore
    public boolean isRead() {
        return isRead == 1;
    }

    @DynamoDBIgnore
    public boolean isArtist() {
        return accountType == 1;
    }

    @DynamoDBIgnore
    public boolean isBlurFeed() {
        return feedPermission == 1;
    }

    /** The action time in ms, which is its id. */
    @DynamoDBIgnore
    public long getCreateTime() {
        return id;
    }

    @DynamoDBIgnore
    public SuperStar getSourceUser() {
        return sourceUser;
    }

    public void setSourceUser(SuperStar sourceUser) {
        this.sourceUser = sourceUser;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }
}
