package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import mobi.quarador.music.standard.video.VideoPlayerManager;

/**
 * A list whose rows may carry videos: after each scroll the first fully visible row with a video
 * plays it in place (through VideoPlayerManager); with no such row, playback pauses.
 */
public class VideoRecyclerView extends RecyclerView {
    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updatePlayback();
            }
        });
    }

    void updatePlayback() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        if (first < 0) {
            pausePlayback(true);
            return;
        }
        for (int position = first; position <= last; position++) {
            if (VideoPlayerManager.getInstance().playRow(this, position)) return;
        }
        pausePlayback(true);
    }

    /** Pauses the row video; with forget, the next scroll starts the video in view afresh. */
    public void pausePlayback(boolean forget) {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.pause();
        if (forget) manager.currentVideoId = -1L;
    }
}
