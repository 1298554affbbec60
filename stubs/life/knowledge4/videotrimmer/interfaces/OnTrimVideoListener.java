// Stands in for the K4L video trimmer's OnTrimVideoListener.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    /** The trimmed clip. */
    void getResult(Uri uri);

    void cancelAction();
}
