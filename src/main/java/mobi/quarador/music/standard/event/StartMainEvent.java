package mobi.quarador.music.standard.event;

/**
 * Posted on the default EventBus when the splash screen may open MainActivity.
 */
public final class StartMainEvent {
}
