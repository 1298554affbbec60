package io.swagger.client.model;

/**
 * A push service application; no member of it is read.
 */
public class ApplicationInfo {
}
