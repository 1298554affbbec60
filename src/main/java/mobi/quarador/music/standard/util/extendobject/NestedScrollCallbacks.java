package mobi.quarador.music.standard.util.extendobject;

/** The scroll callbacks of a view nested in another scrolling view (the web views). */
public interface NestedScrollCallbacks extends ScrollCallbacks {
}
