package io.swagger.client.model;

/**
 * A push channel: AddChannel's fields and its id.
 */
public class ChannelInfo extends AddChannel {
  private Long id = null;

  public Long getId() {
    return id;
  }
  public void setId(Long id) {
    this.id = id;
  }
}
