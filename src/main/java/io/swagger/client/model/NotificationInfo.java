package io.swagger.client.model;

/**
 * A notification sent on a push channel; no member of it is read.
 */
public class NotificationInfo {
}
