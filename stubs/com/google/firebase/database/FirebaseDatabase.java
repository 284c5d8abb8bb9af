/*
 * Replacement for the Firebase Realtime Database client (com.google.firebase:firebase-database, not served here),
 * with the members the app calls and a read back. One tree of values is kept in this process: setValue stores
 * text, numbers, booleans and maps as they are and any other object as the map of its getters (as the service
 * stores a plain object), push() makes a new child under a key that sorts in push order, and get() gives a node
 * back. Nothing is sent anywhere.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> root = new LinkedHashMap<>();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized String nextPushKey() {
        return String.format("-%019d", ++pushCount);
    }
}
