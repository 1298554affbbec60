package io.swagger.client.model;

/**
 * The request body that publishes a system notification; no member of it is read.
 */
public class PublishSystemNotification {
}
