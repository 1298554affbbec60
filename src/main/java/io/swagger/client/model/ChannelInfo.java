package io.swagger.client.model;

/**
 * A push channel; no member of it is read.
 */
public class ChannelInfo {
}
