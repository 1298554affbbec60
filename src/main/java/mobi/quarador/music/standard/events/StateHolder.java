/*
 * Wraps one PlayerEvent2 value, set at construction and mutable after.
 */
package mobi.quarador.music.standard.events;

public final class StateHolder {
    public PlayerEvent2 state;

    public StateHolder(PlayerEvent2 playerEvent2) {
        this.state = playerEvent2;
    }
}
