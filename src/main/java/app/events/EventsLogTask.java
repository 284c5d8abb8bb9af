/*
 * Carries one event's arguments unchanged and replays them as a single call to the client's
 * logEvent, so the logging runs on whichever thread executes the task.
 */
package app.events;

import org.json.JSONObject;

/**
 * Logs one event on the events client's worker thread.
 */
public class EventsLogTask implements Runnable {
    public final EventsClient client;
    public final String eventType;
    /**
     * Passed through as given: the task neither copies nor checks them, and any may be null if the
     * caller passed null.
     */
    public final JSONObject properties, apiProperties, userProperties, groups;
    public final long time;
    public final boolean outOfSession;

    public EventsLogTask(EventsClient client, String eventType, JSONObject properties, JSONObject apiProperties,
                         JSONObject userProperties, JSONObject groups, long time, boolean outOfSession) {
        this.client = client;
        this.eventType = eventType;
        this.properties = properties;
        this.apiProperties = apiProperties;
        this.userProperties = userProperties;
        this.groups = groups;
        this.time = time;
        this.outOfSession = outOfSession;
    }

    @Override
    public void run() {
        client.logEvent(eventType, properties, apiProperties, userProperties, groups, time, outOfSession);
    }
}
