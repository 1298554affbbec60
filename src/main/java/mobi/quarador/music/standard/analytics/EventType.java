/*
 * Analytics event kinds; EventQueue sends the ordinal, so order matters.
 */
package mobi.quarador.music.standard.analytics;

public enum EventType {
    TYPE_TO_FEED,
    TYPE_TO_ACTIVITY,
    TYPE_TO_VIDEO,
    TYPE_TO_PLAYER,
    TYPE_FEED_UP_DOWN,
    TYPE_VIDEO_UP_DOWN
}
