package io.swagger.client.model;

/**
 * The request body that subscribes a user device to a push channel; no member of it is read.
 */
public class SubscribeChannel {
}
