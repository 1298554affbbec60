/*
 * Holds the four text fields of a new channel, each null until its setter runs, with getters that
 * return them unchanged; ChannelInfo adds an id on top of these.
 */
package io.swagger.client.model;

/**
 * The request body that creates a push channel: its owner, artist, platform and type.
 */
public class AddChannel {
  private String owner = null;
  private String artist = null;
  private String platform = null;
  private String type = null;

  public String getOwner() {
    return owner;
  }
  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getArtist() {
    return artist;
  }
  public void setArtist(String artist) {
    this.artist = artist;
  }

  public String getPlatform() {
    return platform;
  }
  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
}
