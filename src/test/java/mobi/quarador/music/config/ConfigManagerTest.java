/*
 * Checks the three-step config load against a local HTTP server whose reply is set through the
 * shared body field. A ConfigManager is wired by hand with a context and a Gson, and results are
 * read from the static ConfigManager.config, so each merge becomes the base for the next one.
 * Fetches go through ConfigFetchCallback, and its listener pushes the content, or "error", into a
 * blocking queue that the test polls with a timeout. The ad config manager is exercised the same
 * way, including a fetch made after the server has stopped.
 */
package mobi.quarador.music.config;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The config chain as SysApplication runs it: the bundled config, the cached config.txt merged
 * over it, then a fetched config merged over both and cached again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {
    private HttpServer server;
    /**
     * The handler reads this on every request, so a test changes the reply just by assigning it
     * before the next fetch.
     */
    private String body;
    private ConfigManager manager;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every reply carries a fixed Last-Modified header, which the fetch saves in prefs for
        // later conditional requests.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 01 Jul 2025 10:00:00 GMT");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        manager = new ConfigManager();
        // The fields are set directly because the fetch, merge and file methods need both of them.
        manager.context = RuntimeEnvironment.getApplication();
        manager.gson = new Gson();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void bundledThenCachedThenFetchedConfig() throws Exception {
        // Step one parses the bundled config into the static config that every later merge starts
        // from.
        ConfigManager.config = manager.gson.fromJson(manager.loadBundledConfig(), RemoteConfig.class);
        // The bundled versions equal the app's own, so the splash opens the main screen.
        assertEquals("1.9181.0001", ConfigManager.config.checkVersion.android.mustVersion);
        assertEquals("1.9181.0001", ConfigManager.config.checkVersion.android.optionalVersion);
        assertTrue(ConfigManager.config.subscription.enabled);
        assertTrue(ConfigManager.config.feedConfig.permissionEnabled);

        // Mode 0 is Context.MODE_PRIVATE, and config.txt is the file that loadCachedConfig reads.
        try (OutputStreamWriter cache = new OutputStreamWriter(manager.context.openFileOutput("config.txt", 0))) {
            cache.write("{\"misc\":{\"auto_play_music\":1},\"video\":{\"ex_ads_freq\":9}}");
        }
        // The cached JSON is laid over the current config: auto_play_music 1 becomes
        // playOnStartDefault 1, while heart.eventQueueFreq is missing from the cache and keeps its
        // bundled 60.
        ConfigManager.config = manager.mergeConfig(manager.loadCachedConfig(), ConfigManager.config);
        assertEquals(1, ConfigManager.config.misc.playOnStartDefault);
        assertEquals(Integer.valueOf(60), ConfigManager.config.heart.eventQueueFreq);

        // The fetched reply changes ex_ads_freq to 4, sends ex_ads_start_position as null, and
        // moves only the optional version.
        body = "{\"video\":{\"ex_ads_freq\":4,\"ex_ads_start_position\":null},"
                + "\"check_version\":{\"android\":{\"optional_version\":\"1.9182.0001\"}}}";
        // Each fetch is awaited before the next one starts, so one slot is enough.
        BlockingQueue<String> done = new ArrayBlockingQueue<>(1);
        String url = url("/config/general/config.json");
        ConfigDownloadCallback listener = new ConfigDownloadCallback() {
            @Override
            public void onSuccess(String content) {
                done.add(content);
            }

            @Override
            public void onError() {
                done.add("error");
            }
        };
        // The callback receives the manager and the url so it can merge the body into
        // ConfigManager.config, rewrite config.txt and store Last-Modified under a key built from
        // the url.
        manager.fetchConfig(url, new ConfigFetchCallback(manager, url, listener));
        assertEquals(body, done.poll(10, TimeUnit.SECONDS));

        RemoteConfig config = ConfigManager.config;
        assertEquals(Integer.valueOf(4), config.video.exAdsFreq);
        // A null in the reply does not overwrite, so the start position keeps 3. mustVersion keeps
        // its bundled value and playOnStartDefault keeps its cached 1.
        assertEquals(Integer.valueOf(3), config.video.exAdsStartPosition);
        assertEquals("1.9182.0001", config.checkVersion.android.optionalVersion);
        assertEquals("1.9181.0001", config.checkVersion.android.mustVersion);
        assertEquals(1, config.misc.playOnStartDefault);
        // The merged config is what config.txt now holds, and the next request is conditional.
        RemoteConfig cached = manager.gson.fromJson(manager.loadCachedConfig(), RemoteConfig.class);
        assertEquals(Integer.valueOf(4), cached.video.exAdsFreq);
        assertEquals(1, cached.misc.playOnStartDefault);
        // The key is "http_last_modified_" followed by the url, so each config url keeps its own
        // validator.
        assertEquals("Tue, 01 Jul 2025 10:00:00 GMT", PreferenceManager.getDefaultSharedPreferences(manager.context)
                .getString("http_last_modified_" + url, ""));

        // An empty reply leaves the config as it was and still hands on, so the load goes on.
        body = "";
        // An empty body still reaches onSuccess as "", and exAdsFreq stays at 4.
        manager.fetchConfig(url, new ConfigFetchCallback(manager, url, listener));
        assertEquals("", done.poll(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(4), ConfigManager.config.video.exAdsFreq);
    }

    @Test
    public void mergeKeepsWhatTheFetchedConfigLeavesOutOrNulls() {
        RemoteConfig current = manager.gson.fromJson("{\"misc\":{\"goLiveEnable\":1,\"spotify_client_id\":\"id-1\"}}", RemoteConfig.class);
        // In the merge, the null spotify_client_id keeps "id-1", videoUploadDuration 30 is added,
        // goLiveEnable is absent and keeps 1, and the new notification section is taken as given.
        RemoteConfig merged = manager.mergeConfig("{\"misc\":{\"spotify_client_id\":null,\"videoUploadDuration\":30},"
                + "\"notification\":{\"subscribeKey\":\"sub-1\"}}", current);
        assertEquals(1, merged.misc.goLiveEnable);
        assertEquals("id-1", merged.misc.spotifyClientId);
        assertEquals(30, merged.misc.videoUploadDuration);
        assertEquals("sub-1", merged.notification.subscribeKey);
        // A reply that is not JSON leaves the config as it was.
        assertSame(merged, manager.mergeConfig("<html>busy</html>", merged));
    }

    @Test
    public void adConfigFetchMergesPlacementsAndAFailedFetchStillGoesOn() throws Exception {
        // AdConfigManager is wired the same way, and its result lands in the static
        // AdConfigManager.config.
        AdConfigManager adManager = new AdConfigManager();
        adManager.context = manager.context;
        adManager.gson = manager.gson;
        AdConfigManager.config = adManager.gson.fromJson(adManager.loadBundledConfig(), PlacementList.class);
        assertEquals("feed", AdConfigManager.config.placements.get(0).placementId);

        body = "{\"placements\":[{\"pid\":\"video\",\"start\":2,\"freq\":6}]}";
        // Two slots, one for each fetch; the second fetch fails.
        BlockingQueue<String> done = new ArrayBlockingQueue<>(2);
        // String.valueOf turns a null content into "null", which is how the test recognises the
        // failed fetch below.
        AdConfigDownloadCallback listener = content -> done.add(String.valueOf(content));
        adManager.fetchConfig(url("/adconfig/general/ad_config.json"), new AdConfigFetchCallback(adManager, listener));
        assertEquals(body, done.poll(10, TimeUnit.SECONDS));
        assertEquals("video", AdConfigManager.config.placements.get(0).placementId);
        assertEquals(Integer.valueOf(6), AdConfigManager.config.placements.get(0).frequency);

        // With the server stopped, the next fetch fails but still calls the listener with null.
        // The placements and the cached file from the first fetch remain.
        server.stop(0);
        adManager.fetchConfig(url("/adconfig/devenv/a125rkelly/ad_config.json"), new AdConfigFetchCallback(adManager, listener));
        assertEquals("null", done.poll(10, TimeUnit.SECONDS));
        assertEquals("video", AdConfigManager.config.placements.get(0).placementId);
        assertFalse(adManager.loadCachedConfig().isEmpty());
    }
}
