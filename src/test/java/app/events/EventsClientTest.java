/*
 * Drives EventsClient against the stub server's events collection. setUp sets the client's fields
 * directly and queues an init task on the client's worker thread. log queues a log task and then a
 * marker task, and waits until the marker has run; this relies on the worker running tasks in the
 * order they were queued. received and receivedCount read back what the collection holds. setUp
 * must come before log, because the queued tasks use the fields it sets.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.quarifen.epaper.Servers;
import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.Wait;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's events client sending to the stub server's events collection. */
@RunWith(RobolectricTestRunner.class)
public class EventsClientTest {

    /**
     * The Robolectric application, shared by the client and by its store.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh
     * client.
     */
    private final EventsClient client = new EventsClient();

    /**
     * collector is a path on the events host. "v1/events-collection" is accepted by the stub
     * server, while uploads to "v1/no-collector" fail, as the tests' assertions show.
     */
    private void setUp(String collector) {
        client.context = context;
        client.apiKey = "events-client-test";
        // The tests later read the device id and the pending events from this store.
        client.store = new EventsStore(context);
        client.url = Servers.url("https://eventsv2.vendor.example/" + collector);
        // Queued before any log task, so it runs first on the worker.
        client.runOnWorkerThread(new EventsInitTask(client, context, null, client));
    }

    private void log(String type) throws Exception {
        // The AppKey property is what loggedEventReachesTheCollector reads back under
        // event_properties.
        client.runOnWorkerThread(new EventsLogTask(client, type, new JSONObject().put("AppKey", "demo"), null, null, null,
                System.currentTimeMillis(), false));
        // A one-element array, so that the lambda run on the worker can set a flag the test thread
        // polls.
        final boolean[] done = new boolean[1];
        // A no-op marker: once it has run, the log task queued before it has finished too.
        client.runOnWorkerThread(() -> done[0] = true);
        Wait.until("the worker to log " + type, () -> done[0]);
    }

    /** The event of that type that the stub server's events collection holds, or null. */
    private static JSONObject received(String type) {
        // Reads the stub server's received events from the data array and returns the first whose
        // event_type matches. A JSONException becomes an AssertionError, so Wait.until lambdas can
        // call this without a throws clause.
        try {
            JSONArray events = new JSONObject(StubServerListener.get("https://any/_stub/received/events")).getJSONArray("data");
            for (int i = 0; i < events.length(); i++) {
                if (type.equals(events.getJSONObject(i).optString("event_type"))) return events.getJSONObject(i);
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // Null means nothing of that type has arrived yet; both failedUpload assertions depend on
        // this.
        return null;
    }

    /**
     * Counts every match rather than the first one, so a duplicate upload shows up: one event
     * delivered twice gives 2.
     */
    private static int receivedCount(String type) throws JSONException {
        JSONArray events = new JSONObject(StubServerListener.get("https://any/_stub/received/events")).getJSONArray("data");
        int count = 0;
        for (int i = 0; i < events.length(); i++) {
            if (type.equals(events.getJSONObject(i).optString("event_type"))) count++;
        }
        return count;
    }

    @Test
    public void loggedEventReachesTheCollector() throws Exception {
        setUp("v1/events-collection");
        log("EventsClientTest.sent");

        JSONObject event = received("EventsClientTest.sent");
        assertEquals("demo", event.getJSONObject("event_properties").getString("AppKey"));
        assertEquals(client.store.getDeviceId(), event.getString("device_id"));
        // A successful upload empties the store: 0 events remain.
        assertEquals(0, client.store.getEvents().length());
    }

    @Test
    public void failedUploadKeepsTheEventUntilAnActivityPauses() throws Exception {
        setUp("v1/no-collector");
        log("EventsClientTest.kept");
        // With the failing path, nothing arrives and the single event stays stored, as the next
        // line checks.
        assertNull(received("EventsClientTest.kept"));
        assertEquals(1, client.store.getEvents().length());

        // The URL is pointed at the accepting path before the pause, so that the re-send can
        // succeed.
        client.url = Servers.url("https://eventsv2.vendor.example/v1/events-collection");
        // Pausing an activity through EventsCallbacks is what triggers the re-send of the stored
        // event here.
        new EventsCallbacks(client).onActivityPaused(new Activity());
        Wait.until("the kept event at the collector", () -> received("EventsClientTest.kept") != null);
        assertTrue(client.foregroundTrackingEnabled);
    }

    @Test
    public void aCollectorThatIsDownDoesNotMakeTheOtherReceiveAnEventTwice() throws Exception {
        setUp("v1/events-collection");
        // customUrl adds a second destination, one whose uploads fail.
        client.customUrl = Servers.url("https://eventsv2.vendor.example/v1/no-collector");
        log("EventsClientTest.once");
        log("EventsClientTest.next");

        // The accepting collector got "once" a single time, even after the second log call
        // uploaded again.
        assertEquals(1, receivedCount("EventsClientTest.once"));
        // The store still holds both events while the customUrl destination keeps failing.
        assertEquals(2, client.store.getEvents().length());
    }
}
