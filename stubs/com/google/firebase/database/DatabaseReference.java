/* Part of the Firebase Realtime Database replacement (see FirebaseDatabase): one path of the tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public String getKey() {
        return path[path.length - 1];
    }

    /** A new child of this node, under a key later than every key pushed before. */
    public DatabaseReference push() {
        return new DatabaseReference(database, String.join("/", path) + "/" + database.nextPushKey());
    }

    /**
     * The write goes into the in-memory tree and the task is already complete, while Firebase
     * completes it only after the server confirms the write.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object child = node.get(path[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(path[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) {
                node.remove(getKey());
            } else {
                node.put(getKey(), plain(value));
            }
        }
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    public Task<DataSnapshot> get() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path) {
                node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
            }
            return Tasks.forResult(new DataSnapshot(getKey(), node));
        }
    }

    /**
     * Unlike Firebase, this reads only public getters and skips public fields, and it does not
     * store a List as indexed children but reads it through its getters.
     */
    private static Object plain(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Map) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || m.getParameterCount() > 0
                    || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                Object v = m.invoke(value);
                if (v != null) {
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), plain(v));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot store " + value.getClass().getName(), e);
            }
        }
        return map;
    }
}
