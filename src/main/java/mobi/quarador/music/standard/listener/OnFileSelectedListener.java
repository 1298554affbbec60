package mobi.quarador.music.standard.listener;

import java.io.File;

/**
 * Reports the articon file picked on the comment keyboard.
 */
public interface OnFileSelectedListener {
    void onFileSelected(File file);
}
