/*
 * Reports a failed online fetch by passing null data and the fetcher's fallbackError to the
 * fetcher's callback.
 */
package com.brilanex.app_sdk.data;

public class DataErrorRunnable implements Runnable {
    public final OnlineDataFetcher fetcher;

    public DataErrorRunnable(OnlineDataFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        fetcher.callback.onComplete(null, fetcher.fallbackError);
    }
}
