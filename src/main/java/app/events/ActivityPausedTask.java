package app.events;

/**
 * An activity left the front: the session's time is noted and the stored events are sent.
 */
public class ActivityPausedTask implements Runnable {
    public final EventsClient client;
    public final long time;

    public ActivityPausedTask(EventsClient client, long time) {
        this.client = client;
        this.time = time;
    }

    @Override
    public void run() {
        client.lastEventTime = time;
        client.uploadEvents();
    }
}
