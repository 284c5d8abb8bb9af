/*
 * One process-wide helper opens bookmarks.db at schema version 1 and creates the bookmarks table
 * on first use. Lookups query by post_id. Inserts serialize the whole story with Gson and stamp
 * the insert time in milliseconds.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * The bookmarked stories, one row each by post id, the story kept as JSON.
 */
public class BookmarkDbHelper extends SQLiteOpenHelper {
    /**
     * Shared by all callers and created once, under the class lock, in getInstance.
     */
    private static BookmarkDbHelper instance;

    private BookmarkDbHelper(Context context) {
        super(context, "bookmarks.db", null, 1);
    }

    public static synchronized BookmarkDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to the activity
            // that first asked for it.
            instance = new BookmarkDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (post_id TEXT PRIMARY KEY, story TEXT, added_on INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkIfBookmarked(String postId) {
        // try-with-resources closes the cursor even on return. moveToFirst is true exactly when a
        // row with this post id exists.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM bookmarks WHERE post_id = ?", new String[]{postId})) {
            return cursor.moveToFirst();
        }
    }

    public void addBookmark(NewsStory story) {
        ContentValues values = new ContentValues();
        values.put("post_id", story.postId);
        values.put("story", new Gson().toJson(story));
        values.put("added_on", System.currentTimeMillis());
        // CONFLICT_REPLACE makes re-adding a bookmarked post overwrite its row, so each post keeps
        // one row with the latest story JSON and time.
        getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
