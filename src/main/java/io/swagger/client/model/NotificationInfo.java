package io.swagger.client.model;

/**
 * A notification sent on a push channel: PublishNotification's fields and the notification's id.
 */
public class NotificationInfo extends PublishNotification {
  private Long notificationId = null;

  public Long getNotificationId() {
    return notificationId;
  }
  public void setNotificationId(Long notificationId) {
    this.notificationId = notificationId;
  }
}
