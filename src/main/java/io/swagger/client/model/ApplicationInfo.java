package io.swagger.client.model;

/**
 * A push service application: its package name.
 */
public class ApplicationInfo {
  private String packageName = null;

  public String getPackageName() {
    return packageName;
  }
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
}
