package io.swagger.client.model;

/**
 * A GCM message of a notification; no member of it is read.
 */
public class GCMMessage {
}
