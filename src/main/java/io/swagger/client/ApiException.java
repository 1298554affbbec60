package io.swagger.client;

/**
 * A push service call that failed: code is the HTTP status, or 400/500 for a request that could
 * not be built or a response that could not be read.
 */
public class ApiException extends Exception {
  int code;

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
  }
}
