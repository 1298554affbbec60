package io.swagger.client.model;

/**
 * The message of a notification; no member of it is read.
 */
public class Message {
}
