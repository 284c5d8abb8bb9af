package com.android.viewerlib.serviceManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.viewerlib.utility.ViewerClass;

/**
 * The download queue: table downloadservice of the library's database, one row per volume. is_processed is
 * 0 while queued, 2 while it downloads and 1 when done. Cursors come back on their first row, or empty.
 */
public class DBDownloadService {
    public static final String TABLE = "downloadservice";

    private SQLiteDatabase db() {
        return ViewerClass.pdh.getWritableDatabase();
    }

    private Cursor query(String where, String[] args, String order) {
        Cursor cursor = db().query(TABLE, null, where, args, null, null, order);
        cursor.moveToFirst();
        return cursor;
    }

    /** The next volume to download: the one in progress, else the oldest queued one. */
    public Cursor getdata() {
        return query("is_processed != 1", null, "is_processed DESC, _id ASC");
    }

    public Cursor getdata(String vid) {
        return query("vid = ?", new String[]{vid}, null);
    }

    public Cursor getdata(int id) {
        return query("_id = ?", new String[]{String.valueOf(id)}, null);
    }

    public Cursor getAlldata() {
        return query(null, null, "_id DESC");
    }

    /** Queues a volume; a volume already in the table keeps its row and is queued again. */
    public void insert(String vid, String name, String type, String thumbURL, String desc, String price, String title_id, String title_name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("thumbURL", thumbURL);
        values.put("desc", desc);
        values.put("price", price);
        values.put("title_id", title_id);
        values.put("title_name", title_name);
        values.put("is_processed", 0);
        if (db().update(TABLE, values, "vid = ?", new String[]{vid}) == 0) {
            values.put("vid", vid);
            db().insert(TABLE, null, values);
        }
    }

    private void set(String vid, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db().update(TABLE, values, "vid = ?", new String[]{vid});
    }

    public void markProcessed(String vid) {
        set(vid, "is_processed", 1);
    }

    public void markUnProcessed(String vid) {
        set(vid, "is_processed", 0);
    }

    /** Makes this volume the one in progress; any other one in progress goes back to the queue. */
    public void markInProgress(String vid) {
        ContentValues values = new ContentValues();
        values.put("is_processed", 0);
        db().update(TABLE, values, "is_processed = 2", null);
        set(vid, "is_processed", 2);
    }

    public void markNoti(String vid, boolean show) {
        set(vid, "show_notification", show ? 1 : 0);
    }

    public void updateDownloadPages(String vid, int pages) {
        set(vid, "downloadPages", pages);
    }

    public void updateTotalPages(String vid, int pages) {
        set(vid, "totalPages", pages);
    }

    public void delete(String vid) {
        db().delete(TABLE, "vid = ?", new String[]{vid});
    }

    public void delete(int id) {
        db().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deletedata() {
        db().delete(TABLE, null, null);
    }

    public void createTableDownloadService(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid varchar(50), name varchar(255), "
                + "type varchar(100), thumbURL varchar(255), is_processed int DEFAULT 0, downloadPages int DEFAULT 0, totalPages int DEFAULT 0, "
                + "title_id varchar(50), title_name varchar(1000), desc varchar(1000), price varchar(250), show_notification int DEFAULT 1)");
    }

    public boolean isTableExist(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{TABLE})) {
            return cursor.getCount() > 0;
        }
    }

    /** Version 2: page counts. */
    public void addNewColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN downloadPages int DEFAULT 0");
        db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN totalPages int DEFAULT 0");
    }

    /** Version 3: title, description, price and the notification flag. */
    public void addNewColumn1(SQLiteDatabase db) {
        for (String column : new String[]{"title_id varchar(50)", "title_name varchar(1000)", "desc varchar(1000)", "price varchar(250)", "show_notification int DEFAULT 1"}) {
            db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + column);
        }
    }
}
