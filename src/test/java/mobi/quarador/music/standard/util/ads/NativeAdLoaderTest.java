/*
 * Checks that no native ad loads in the test setup and that each failed load is reported exactly
 * once. A listener on the ad logger's request queue records the URL of every finished request. The
 * feed key comes from the remote config; the video key comes from the app's own setting. A
 * repeated feed request adds no further report.
 */
package mobi.quarador.music.standard.util.ads;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.util.ads.facebook.FbAdLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Native ads (NativeAdLoader through AdManager): none loads here, and each failure is reported. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest extends TestApp.WithServers {

    @Test
    public void noAdLoadsAndEachFailureIsReportedUnderItsPlacementsKey() throws Exception {
        List<String> reports = new ArrayList<>();
        // Collects the URL of every request the ad logger finishes, so failure reports can be
        // counted and inspected.
        FbAdLogger.instance.requestQueue.addRequestFinishedListener(request -> reports.add(request.getUrl()));
        // The remote config's feed key wins; the video key falls back to the app's setting.
        ConfigManager.config.feedConfig.adsKeyAndroid = "feed-key";
        assertNull(AdManager.getInstance().getNativeAd("feed"));
        assertNull(AdManager.getInstance().getNativeAd("video"));
        // Failure reports are sent asynchronously, hence the wait for both.
        waitFor(() -> reports.size() == 2);
        String sent = reports.toString();
        // Each report path carries the placement's key followed by fixed app and status segments;
        // the message of the assertion is the full list, for diagnosis.
        assertTrue(sent, sent.contains("/bannerLog/feed-key/A.a125rkelly/0/4/"));
        assertTrue(sent, sent.contains("/bannerLog/PLACEHOLDER_VIDEO_NATIVE_AD_ID/A.a125rkelly/0/4/"));
        // A second feed request, checked right away, leaves the count at two.
        assertNull(AdManager.getInstance().getNativeAd("feed"));
        assertEquals(2, reports.size());
    }
}
