/*
 * Looks up a marker set by markerId in the loaded application data and forwards it, along with the
 * incoming throwable, to the wrapped callback.
 */
package com.brilanex.app_sdk.data;

import com.brilanex.app_sdk.data.cms_objects.ApplicationData;
import com.brilanex.app_sdk.data.cms_objects.MarkerSet;

import app.marker.ad.CompletionCallback;
import app.marker.ad.MarkerFetchTask;

public class MarkerFromDataCallback implements CompletionCallback {

    public final DataManager dataManager;
    public final String markerId;
    public final CompletionCallback callback;

    public MarkerFromDataCallback(DataManager dataManager, String markerId, CompletionCallback callback) {
        this.dataManager = dataManager;
        this.markerId = markerId;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object dataObj, Throwable throwable) {
        ApplicationData data = (ApplicationData) dataObj;
        MarkerSet markerSet = null;
        if (data != null)
            markerSet = data.AppMarkersSet.get(markerId);

        // When the data is missing or the key is absent, this callback is handed to a
        // MarkerFetchTask on a new thread instead of reporting a failure.
        if (markerSet == null) {
            new Thread(new MarkerFetchTask(this)).start();
            return;
        }

        callback.onComplete(markerSet, throwable);
    }


}
