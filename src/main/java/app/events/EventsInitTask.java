package app.events;

import android.content.Context;

/**
 * Runs on the events client's worker once it is set up: takes the device id and user id, then
 * sends what was stored.
 */
public class EventsInitTask implements Runnable {
    public final EventsClient client;
    public final Context context;
    public final String userId;
    public final EventsClient owner;

    public EventsInitTask(EventsClient client, Context context, String userId, EventsClient owner) {
        this.client = client;
        this.context = context;
        this.userId = userId;
        this.owner = owner;
    }

    @Override
    public void run() {
        client.deviceId = client.store.getDeviceId();
        if (userId != null) client.userId = userId;
        owner.uploadEvents();
    }
}
