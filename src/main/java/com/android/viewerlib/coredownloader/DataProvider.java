package com.android.viewerlib.coredownloader;

import android.content.Context;

/** The body of one API URL, fetched when asked (blocking). */
public class DataProvider {
    private final Context context;
    private final String url;

    public DataProvider(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public String getData() {
        return Download.getHttpResponse(url);
    }

    public String getDataOnDemand() {
        return getData();
    }
}
