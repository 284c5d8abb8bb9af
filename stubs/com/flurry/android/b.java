/*
 * Stand-in for the Flurry analytics call the app makes under its obfuscated name, com.flurry.android.b.d(event,
 * parameters) (Flurry's SDK is not served here). Like the Firebase Analytics replacement it sends nothing: it keeps
 * each event (its name and a copy of its parameters) in this process, in order, for events() to read back.
 */
package com.flurry.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class b {

    private static final List<Map.Entry<String, Map<String, String>>> EVENTS = new ArrayList<>();

    private b() {
    }

    public static synchronized void d(String event, Map<String, String> parameters) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(event,
                parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters)));
    }

    public static synchronized List<Map.Entry<String, Map<String, String>>> events() {
        return new ArrayList<>(EVENTS);
    }
}
