package io.swagger.client.model;

/**
 * An error reply of the push service; no member of it is read.
 */
public class Error {
}
