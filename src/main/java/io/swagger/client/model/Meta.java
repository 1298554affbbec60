package io.swagger.client.model;

/**
 * The metadata of a push service reply; no member of it is read.
 */
public class Meta {
}
