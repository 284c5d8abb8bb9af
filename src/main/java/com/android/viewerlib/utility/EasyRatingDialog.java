/*
 * Keeps a start count and a done flag in its own preferences file. onStart adds one to the count
 * on each start, and showIfNeeded reads both values to decide whether to ask. The count is never
 * reset or capped, so once it reaches three only the done flag or a disabled rating setting keeps
 * the dialog away.
 */
package com.android.viewerlib.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.android.viewerlib.Viewerlib;

/**
 * Asks the reader to rate the app, when rating is enabled (Viewerlib.setRatingEnabled): from the third start of the
 * reader on, until the reader rates it or says "No, thanks"; "Later" asks again on a later start.
 */
public class EasyRatingDialog {
    private static final String PREFS = "viewer_easy_rating", LAUNCHES = "launches", DONE = "done";
    private static final int LAUNCHES_BEFORE_ASKING = 3;
    private final Context context;
    private final SharedPreferences prefs;

    public EasyRatingDialog(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void onStart() {
        // apply writes to disk later but updates the in-memory value at once, so a showIfNeeded
        // call right after already sees the new count.
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    public void showIfNeeded() {
        // Example: after the second onStart the count is 2, which is below 3, so it returns; after
        // the third onStart the dialog shows, unless rating is off or done was set.
        if (!Viewerlib.getInstance().getRatingEnabled() || prefs.getBoolean(DONE, false)
                || prefs.getInt(LAUNCHES, 0) < LAUNCHES_BEFORE_ASKING)
            return;
        new AlertDialog.Builder(context)
                .setTitle("Rate " + Viewerlib.getInstance().getAppName())
                .setMessage("If you enjoy reading here, please take a moment to rate the app.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Done is set before the store page is opened, so the dialog stays away
                        // even when no app can open the market link.
                        prefs.edit().putBoolean(DONE, true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // The failure is only printed; the reader gets no fallback page and no
                            // message.
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONE, true).apply();
                    }
                })
                .show();
    }
}
