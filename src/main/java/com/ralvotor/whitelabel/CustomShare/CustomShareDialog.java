/*
 * Builds a share chooser from the activities that accept shareIntent and lists them by label, so
 * setShareIntent has to be called before show. Picking an app sends a copy of shareIntent, or of
 * the alternate intent when the picked package is the one given to setAlternateIntent. An empty
 * match list shows a dialog with no items.
 */
package com.ralvotor.whitelabel.CustomShare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * The app's own share chooser: the apps that take the share intent, by name; the alternate intent goes to the
 * app whose package it is paired with.
 */
public class CustomShareDialog {
    private final Activity activity;
    private Intent shareIntent;
    private Intent alternateIntent;
    private String alternatePackage;

    public CustomShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void setAlternateIntent(Intent alternateIntent, String packageName) {
        this.alternateIntent = alternateIntent;
        this.alternatePackage = packageName;
    }

    public void show() {
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        CharSequence[] names = new CharSequence[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).loadLabel(activity.getPackageManager());
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share via")
                .setItems(names, (dialog, which) -> {
                    String packageName = apps.get(which).activityInfo.packageName;
                    // A null alternatePackage never equals a package name, so without
                    // setAlternateIntent the share intent is always the one sent.
                    Intent intent = packageName.equals(alternatePackage) && alternateIntent != null ? alternateIntent : shareIntent;
                    // Copies the intent and pins it to the chosen activity, so the stored intents
                    // stay unchanged and the app starts directly.
                    activity.startActivity(new Intent(intent).setClassName(packageName, apps.get(which).activityInfo.name));
                })
                .show();
    }
}
