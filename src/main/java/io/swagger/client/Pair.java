package io.swagger.client;

/**
 * One query parameter of a push service request.
 */
public class Pair {
  final String name;
  final String value;

  public Pair(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
