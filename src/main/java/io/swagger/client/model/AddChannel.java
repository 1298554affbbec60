package io.swagger.client.model;

/**
 * The request body that creates a push channel; no member of it is read.
 */
public class AddChannel {
}
