package mobi.quarador.music.standard.util.extendobject;

/** Told of a view's vertical scrolling and of the touches that drive it. */
public interface ScrollCallbacks {
    void onScrollYChanged(int scrollY);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent();
}
