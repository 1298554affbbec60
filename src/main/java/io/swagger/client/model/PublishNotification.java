package io.swagger.client.model;

/**
 * The request body that publishes a notification; no member of it is read.
 */
public class PublishNotification {
}
