/*
 * Callback invoked by DelayTask once its requested delay has elapsed.
 */
package mobi.quarador.music.standard.util.task;

public interface DelayListener {
    void onDelayFinished();
}
