package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.Notzz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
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
 * app's start fetches its configs; the trimmer's longest clip is one of them. The upload screen
 * starts the trimmer for the video chosen there and posts the trimmed clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.LoggedInArtist.class)
public class TrimmerActivityTest extends TestApp.WithServers {

    @Test
    public void theChosenVideoIsTrimmedAndPostedAsAVideoStillInProcessing() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        byte[] content = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(video.toPath(), content);
        NotzzUploadActivity upload = open(NotzzUploadActivity.class, new Intent());
        upload.findViewById(R.id.upload_video).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getPath(), shadowOf(upload).getNextStartedActivityForResult().intent.getStringExtra("EXTRA_VIDEO_PATH"));
        // A phone's picker answers with a content:// address instead, which names no file.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/video%3A42");
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent trim = shadowOf(upload).getNextStartedActivityForResult().intent;
        TrimmerActivity activity = open(TrimmerActivity.class, trim);
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.timeLine).findViewsWithText(found, "at most 90 s", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        activity.findViewById(R.id.timeLine).findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File trimmed = new File(shadowOf(activity).getResultIntent().getStringExtra("TRIMMER_VIDEO_PATH"));
        assertArrayEquals(content, Files.readAllBytes(trimmed.toPath()));

        shadowOf(upload).receiveResult(trim, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        upload.findViewById(R.id.upload_post).performClick();
        waitFor(upload::isFinishing);
        // The artist's feed shows it first, as the seed's video in processing.
        Notzz post = DDBManager.instance.queryNotzz2(10, -1, ComparisonOperator.LT).get(0);
        assertEquals(104, post.notzzId);
        assertEquals(1, post.resType);
        assertEquals(3, post.feedState);
    }
}
