package io.swagger.client.model;

/**
 * The request body that subscribes a user device to a push channel: the channel's id.
 */
public class SubscribeChannel {
  private Long channelId = null;

  public Long getChannelId() {
    return channelId;
  }
  public void setChannelId(Long channelId) {
    this.channelId = channelId;
  }
}
