/*
 * Player login, authorization, end-of-context and playback-error outcomes.
 */
package mobi.quarador.music.standard.events;

public enum PlayerEvent2 {
    LOGIN_OK,
    LOGIN_NG,
    AUTH_OK,
    AUTH_NG,
    END_OF_CONTEXT,
    ERROR_PLAYBACK
}
