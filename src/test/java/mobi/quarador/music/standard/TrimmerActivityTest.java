package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import mobi.quarador.music.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import quarador.android.a125rkelly.R;

import static mobi.quarador.music.TestApp.open;
import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trimming a video for an upload, with the K4L trimmer stand-in (it saves the whole clip). The
 * app's start fetches its configs; the trimmer's longest clip is one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest extends TestApp.WithServers {

    @Test
    public void savingReturnsTheTrimmedClipsPath() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        byte[] content = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(video.toPath(), content);
        TrimmerActivity activity = open(TrimmerActivity.class, new Intent().putExtra("EXTRA_VIDEO_PATH", video.getPath()));
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.timeLine).findViewsWithText(found, "at most 90 s", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        activity.findViewById(R.id.timeLine).findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File trimmed = new File(shadowOf(activity).getResultIntent().getStringExtra("TRIMMER_VIDEO_PATH"));
        assertArrayEquals(content, Files.readAllBytes(trimmed.toPath()));
    }
}
