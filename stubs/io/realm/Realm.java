/*
 * Rows live as JSON arrays in one JSON file, not a Realm database; each getDefaultInstance makes a
 * new object from that file, where Realm reuses one per thread.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Realm (realm-android), whose native core cannot load on the JVM: the calls the app makes.
 * A store is one JSON file in the app's files folder, named by the configuration, holding the rows of
 * each model class (Gson); a transaction's writes are saved when it ends. insertOrUpdate replaces the
 * row with the same @PrimaryKey value, or adds one.
 */
public class Realm {

    private static File folder;
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();

    private final Gson gson = new Gson();
    private final File file;
    private final JsonObject data;

    private Realm(File file) {
        this.file = file;
        JsonObject read = new JsonObject();
        try {
            if (file.exists()) {
                read = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        data = read;
    }

    public static synchronized void init(Context context) {
        folder = context.getApplicationContext().getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm(new File(folder, defaultConfiguration.name + ".json"));
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        // A throwing transaction leaves its changes in this object's memory, to be saved by its
        // next transaction, whereas Realm cancels them.
        transaction.execute(this);
        try {
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works outside a transaction, where Realm throws IllegalStateException.
     */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            JsonArray table = data.getAsJsonArray(object.getClass().getName());
            if (table == null) {
                table = new JsonArray();
                data.add(object.getClass().getName(), table);
            }
            JsonElement row = gson.toJsonTree(object);
            String key = primaryKey(object.getClass());
            int at = -1;
            for (int i = 0; key != null && i < table.size(); i++) {
                if (table.get(i).getAsJsonObject().get(key).equals(row.getAsJsonObject().get(key))) {
                    at = i;
                }
            }
            if (at >= 0) {
                table.set(at, row);
            } else {
                table.add(row);
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    <E extends RealmObject> List<E> rows(Class<E> type) {
        List<E> rows = new ArrayList<>();
        JsonArray table = data.getAsJsonArray(type.getName());
        for (int i = 0; table != null && i < table.size(); i++) {
            rows.add(gson.fromJson(table.get(i), type));
        }
        return rows;
    }

    public void close() {
    }

    private static String primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        return null;
    }
}
