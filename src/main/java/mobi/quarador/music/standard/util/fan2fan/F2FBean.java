/*
 * A DynamoDB mapper item for the notzz_user table. The getters carry the attribute and key names
 * that the mapper uses to fill the matching setters.
 */
package mobi.quarador.music.standard.util.fan2fan;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * A fan of this app, read from the notzz_user table (hash notzztrigger, the short app id; range
 * user_id) for the @mention search, which filters on the lower-case nick_name_filter attribute.
 */
@DynamoDBTable(tableName = "notzz_user")
public final class F2FBean {
    private String notzztrigger;
    private Long user_id;
    private String nick_name;
    private String user_icon;

    /**
     * The mapper needs this public no-argument constructor to create the items it reads.
     */
    public F2FBean() {
    }

    /**
     * Sets only the hash key and leaves user_id, nick_name and user_icon null.
     */
    public F2FBean(String shortAppId) {
        this.notzztrigger = shortAppId;
    }

    @DynamoDBHashKey(attributeName = "notzztrigger")
    public String getNotzztrigger() {
        return notzztrigger;
    }

    public void setNotzztrigger(String notzztrigger) {
        this.notzztrigger = notzztrigger;
    }

    /**
     * user_id is the range key, so items that share one notzztrigger are told apart and ordered by
     * it.
     */
    @DynamoDBRangeKey(attributeName = "user_id")
    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    @DynamoDBAttribute(attributeName = "nick_name")
    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    @DynamoDBAttribute(attributeName = "user_icon")
    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }
}
