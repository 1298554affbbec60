package io.swagger.client.model;

/**
 * The request body that publishes a system notification: the message.
 */
public class PublishSystemNotification {
  private String message = null;

  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }
}
