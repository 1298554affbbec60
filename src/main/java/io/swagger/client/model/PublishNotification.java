package io.swagger.client.model;

/**
 * The request body that publishes a notification: the message and the channel's id.
 */
public class PublishNotification extends PublishSystemNotification {
  private Long channelId = null;

  public Long getChannelId() {
    return channelId;
  }
  public void setChannelId(Long channelId) {
    this.channelId = channelId;
  }
}
