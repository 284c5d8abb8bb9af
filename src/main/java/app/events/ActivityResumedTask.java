package app.events;

/**
 * An activity came to the front: a new session starts after a long pause.
 */
public class ActivityResumedTask implements Runnable {
    public final EventsClient client;
    public final long time;

    public ActivityResumedTask(EventsClient client, long time) {
        this.client = client;
        this.time = time;
    }

    @Override
    public void run() {
        client.startSession(time);
    }
}
