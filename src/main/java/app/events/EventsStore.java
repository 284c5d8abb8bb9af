/*
 * Keeps pending events as one JSON array string in the "events_store" preferences, plus a device
 * id made once and then reused. Every method is synchronized on the store, so read-modify-write
 * steps such as addEvent cannot interleave on one instance.
 */
package app.events;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The events not yet sent, kept in preferences so that they survive the process, and the
 * device's id.
 */
public class EventsStore {
    public static EventsStore instance;

    public final SharedPreferences preferences;

    public EventsStore(Context context) {
        preferences = context.getSharedPreferences("events_store", Context.MODE_PRIVATE);
    }

    public synchronized String getDeviceId() {
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public synchronized JSONArray getEvents() {
        try {
            return new JSONArray(preferences.getString("events", "[]"));
        } catch (JSONException e) {
            // A stored string that does not parse counts as no events, and the next write replaces
            // it.
            return new JSONArray();
        }
    }

    public synchronized void addEvent(JSONObject event) {
        preferences.edit().putString("events", getEvents().put(event).toString()).apply();
    }

    /** Drops the first count events, the ones that were sent. */
    public synchronized void removeEvents(int count) {
        JSONArray events = getEvents();
        JSONArray rest = new JSONArray();
        // A count of 0 keeps all events and a count past the length keeps none; for example, with
        // 5 stored and a count of 3, events 3 and 4 stay.
        for (int i = count; i < events.length(); i++) rest.put(events.opt(i));
        preferences.edit().putString("events", rest.toString()).apply();
    }
}
