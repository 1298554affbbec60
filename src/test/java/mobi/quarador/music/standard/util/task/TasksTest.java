/*
 * Runs three of the app's small background tasks under Robolectric and waits for their callbacks,
 * since the results arrive later rather than during execute. RedirectCheckTask is run against a
 * throwaway HTTP server on the loopback address. DelayTask is run once with an argument and once
 * without. BitmapLoadTask is fed a PNG written to the app's files directory, together with a fresh
 * MemoryCache.
 */
package mobi.quarador.music.standard.util.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import mobi.quarador.music.TestApp;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static mobi.quarador.music.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The small background tasks: a link's redirect, a delay, a bitmap file. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void aLinkResolvesToWhereItRedirectsOrToItself() throws Exception {
        // A link shortener on this machine: /s/1 redirects, anything else answers itself.
        HttpServer shortener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 in the address above lets the system pick a free port; the real port is read back
        // into base below.
        shortener.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/s/1")) {
                exchange.getResponseHeaders().set("Location", "https://example.com/notzz/101?open=open_notzz");
            }
            // For the redirect path, /s/1 answers 302 with the Location set above; every other
            // path answers 200. A length of -1 means the response has no body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/s/1") ? 302 : 200, -1);
            exchange.close();
        });
        shortener.start();
        String base = "http://127.0.0.1:" + shortener.getAddress().getPort();
        List<String> resolved = new ArrayList<>();
        try {
            // The three lookups cover a redirect, a plain page and an empty link. Their results
            // may come back in any order, so the assertions use contains rather than positions.
            new RedirectCheckTask(resolved::add).execute(base + "/s/1");
            new RedirectCheckTask(resolved::add).execute(base + "/page");
            new RedirectCheckTask(resolved::add).execute("");
            waitFor(() -> resolved.size() == 3);
        } finally {
            // The server is stopped in finally so its port is freed even if the wait fails.
            shortener.stop(0);
        }
        assertTrue(resolved.contains("https://example.com/notzz/101?open=open_notzz"));
        assertTrue(resolved.contains(base + "/page"));
        // The empty link resolves to null.
        assertTrue(resolved.contains(null));
    }

    @Test
    public void aDelayTellsItsListenerOnlyWhenGivenATime() throws Exception {
        // An array lets the lambdas set the flags.
        boolean[] told = new boolean[2];
        new DelayTask(() -> told[0] = true).execute(100);
        new DelayTask(() -> told[1] = true).execute();
        waitFor(() -> told[0]);
        // Once the first task has fired, this gives the second task the same 100 more to fire;
        // since it got no argument, its flag must still be false.
        TestApp.settle(100);
        assertFalse(told[1]);
    }

    @Test
    public void aBitmapFileIsShownAndCached() throws Exception {
        File file = new File(SysApplication.getInstance().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 3 bitmap saved as PNG, so the width read back after loading can be checked
            // against 4.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MemoryCache cache = new MemoryCache();
        ImageView shown = new ImageView(SysApplication.getInstance());
        new BitmapLoadTask(shown, cache).execute(file);
        waitFor(() -> shown.getDrawable() != null);
        assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // The cache entry is keyed by the file's path.
        assertNotNull(cache.get(file.getPath()));
    }
}
