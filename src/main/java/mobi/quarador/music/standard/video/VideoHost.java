package mobi.quarador.music.standard.video;

import android.widget.ProgressBar;

import com.google.android.exoplayer.AspectRatioFrameLayout;

import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;

/** A list row that can show the shared video player over its thumbnail. */
public interface VideoHost {
    AspectRatioFrameLayout getVideoLayout();

    EscapeImageView getVideoThumbnail();

    ProgressBar getVideoProgressBar();
}
