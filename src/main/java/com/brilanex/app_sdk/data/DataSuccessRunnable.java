/*
 * Delivers parsed application data to an OnlineDataFetcher's callback with a null error; the
 * fetcher posts this runnable to the GlobalData handler so that the callback runs there.
 */
package com.brilanex.app_sdk.data;

import com.brilanex.app_sdk.data.cms_objects.ApplicationData;

public class DataSuccessRunnable implements Runnable {
    public final OnlineDataFetcher fetcher;
    public final ApplicationData data;

    public DataSuccessRunnable(OnlineDataFetcher fetcher, ApplicationData data) {
        this.fetcher = fetcher;
        this.data = data;
    }

    @Override
    public void run() {
        fetcher.callback.onComplete(data, null);
    }
}
