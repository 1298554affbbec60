package mobi.quarador.music.standard.listener;

import java.io.File;

/**
 * Told which file (a sticker or an articon) the user picked.
 */
public interface OnFileSelectedListener {
    void onFileSelected(File file);
}
