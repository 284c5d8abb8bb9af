package com.android.viewerlib.core;

/** A page's thumb: the page key and the image URL. */
public class Thumb {
    private String key;
    private String thumbUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
