package io.swagger.client.model;

/**
 * An APNs message of a notification; no member of it is read.
 */
public class APNMessage {
}
