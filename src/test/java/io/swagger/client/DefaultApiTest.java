/*
 * Each test drives DefaultApi's blocking calls against the server that TestApp.WithServers starts
 * and resets to its seed around every test, so each test starts from the same channels,
 * subscriptions and applications. Successful calls go through call, which runs the request on its
 * own thread while the test thread pumps the main looper. Expected refusals go through failure,
 * which turns the resulting ApiException into its HTTP code. The last test then checks that values
 * a caller sets come back unchanged from later reads.
 */
package io.swagger.client;

import android.app.Application;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.AddChannel;
import io.swagger.client.model.ApplicationInfo;
import io.swagger.client.model.ChannelInfo;
import io.swagger.client.model.NotificationInfo;
import io.swagger.client.model.PublishNotification;
import io.swagger.client.model.PublishSystemNotification;
import io.swagger.client.model.SubscribeChannel;

import mobi.quarador.music.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * DefaultApi's push-service calls against the stand-in server, one test per path family. The
 * blocking calls run off the main thread, as in an app, while the main looper delivers Volley's
 * replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultApiTest extends TestApp.WithServers {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh DefaultApi that setUp points
     * at the server again.
     */
    private final DefaultApi api = new DefaultApi();

    @Before
    public void setUp() {
        // Every request in the tests is built from this base path, so it has to be set before any
        // call.
        api.setBasePath(BackendServer.BASE_URL + "/rms/v1");
    }

    @Test
    public void applicationsAreFoundByPackageAndNeedOneToRegister() throws Exception {
        assertNotNull(call(() -> api.applicationsGet("quarador.android.a125rkelly")));
        // An unknown package name gives 404, while an ApplicationInfo with no fields set is
        // refused with 400.
        assertEquals(404, failure(() -> api.applicationsGet("no.such.app")));
        assertEquals(400, failure(() -> api.applicationsPost(new ApplicationInfo())));

        // Slot 0 takes the success and slot 1 the error; an array is used because the anonymous
        // listeners can only write to an effectively final local.
        final Object[] heard = new Object[2];
        api.applicationsGet("quarador.android.a125rkelly", new Response.Listener<ApplicationInfo>() {
            @Override
            public void onResponse(ApplicationInfo app) {
                heard[0] = app;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                heard[1] = error;
            }
        });
        // waitFor pumps the looper up to 200 times at 50 ms each, so the reply has about ten
        // seconds to arrive before the assertion fails.
        TestApp.waitFor(() -> heard[0] != null || heard[1] != null);
        assertNotNull(heard[0]);
    }

    @Test
    public void channelsAreAddedFoundAndFiltered() throws Exception {
        assertEquals(1, call(() -> api.channelsGet("1001", "a125rkelly", "android", null)).size());
        // An owner with no channels yields an empty list rather than an error, but leaving every
        // filter null is refused with 400.
        assertEquals(0, call(() -> api.channelsGet("nobody", null, null, null)).size());
        assertNotNull(call(() -> api.channelsPost(new AddChannel())));
        assertEquals(400, failure(() -> api.channelsGet(null, null, null, null)));
        assertNotNull(call(() -> api.channelsChannelIdGet(2L)));
        assertEquals(404, failure(() -> api.channelsChannelIdGet(99L)));
    }

    @Test
    public void notificationsGoToSubscribers() throws Exception {
        // The seed's one subscriber gets the system notification.
        assertEquals(1, call(() -> api.notificationsSystemPost(new PublishSystemNotification())).size());
        // A notification with no channel set has nowhere to go and gives 404.
        assertEquals(404, failure(() -> api.notificationsPost(new PublishNotification())));
        assertEquals(404, failure(() -> api.notificationsNotificationIdGet(99L)));
    }

    @Test
    public void userChannelsAreListedAndUnsubscribed() throws Exception {
        assertEquals(1, call(() -> api.usersUserIdChannelsGet(2001L, null, null)).size());
        assertNotNull(call(() -> api.usersUserIdChannelsChannelIdGet(2001L, 1L)));
        // The delete returns nothing, so the lambda returns null only to fit Callable.
        call(() -> {
            api.usersUserIdChannelsChannelIdDelete(2001L, 1L);
            return null;
        });
        // Once unsubscribed, the same lookup gives 404 and the user's list is empty; the reset
        // after the test restores the seed for the others.
        assertEquals(404, failure(() -> api.usersUserIdChannelsChannelIdGet(2001L, 1L)));
        assertEquals(0, call(() -> api.usersUserIdChannelsGet(2001L, null, null)).size());
        assertEquals(404, failure(() -> api.usersUserIdChannelsPost(2002L, new SubscribeChannel())));
    }

    @Test
    public void aCallerSendsItsOwnValuesAndReadsWhatTheServiceStored() throws Exception {
        ApplicationInfo app = new ApplicationInfo();
        app.setPackageName("com.example.fans");
        assertEquals("com.example.fans", call(() -> api.applicationsPost(app)).getPackageName());
        assertEquals("com.example.fans", call(() -> api.applicationsGet("com.example.fans")).getPackageName());

        AddChannel add = new AddChannel();
        add.setOwner("1001");
        add.setArtist("a125rkelly");
        add.setPlatform("ios");
        add.setType("tour");
        // The id the server assigns is read back here and reused by every later call in this test.
        Long id = call(() -> api.channelsPost(add)).getId();
        assertEquals("ios", call(() -> api.channelsChannelIdGet(id)).getPlatform());
        // Filtering by owner and the type passed fourth finds the new channel as its first match.
        assertEquals(id, call(() -> api.channelsGet("1001", null, null, "tour")).get(0).getId());
        SubscribeChannel subscribe = new SubscribeChannel();
        subscribe.setChannelId(id);
        assertEquals("tour", call(() -> api.usersUserIdChannelsPost(2002L, subscribe)).getType());
        ChannelInfo subscribed = call(() -> api.usersUserIdChannelsGet(2002L, "a125rkelly", "ios")).get(0);
        assertEquals("1001", call(() -> api.usersUserIdChannelsChannelIdGet(2002L, subscribed.getId())).getOwner());

        PublishNotification publish = new PublishNotification();
        publish.setChannelId(id);
        publish.setMessage("Tickets on sale");
        // notificationsPost answers with a list, and its first entry carries the message as sent.
        NotificationInfo sent = call(() -> api.notificationsPost(publish)).get(0);
        assertEquals("Tickets on sale", sent.getMessage());
        assertEquals(id, call(() -> api.notificationsNotificationIdGet(sent.getNotificationId())).get(0).getChannelId());
        PublishSystemNotification system = new PublishSystemNotification();
        system.setMessage("Update the app");
        assertEquals("Update the app", call(() -> api.notificationsSystemPost(system)).get(0).getMessage());
    }

    /**
     * Volley delivers replies on the main looper, so the blocking call runs on a new thread while
     * waitFor keeps idling that looper until the task is done.
     */
    private static <T> T call(Callable<T> blocking) throws Exception {
        FutureTask<T> task = new FutureTask<>(blocking);
        new Thread(task).start();
        TestApp.waitFor(task::isDone);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwrapping the ExecutionException lets callers catch the ApiException directly.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Any exception other than ApiException propagates and fails the test; a call that succeeds
     * fails it as well.
     */
    private static int failure(Callable<?> blocking) throws Exception {
        try {
            call(blocking);
        } catch (ApiException e) {
            return e.code;
        }
        fail("no ApiException");
        // This return is never reached, since fail throws; it exists only so the method compiles.
        return 0;
    }
}
