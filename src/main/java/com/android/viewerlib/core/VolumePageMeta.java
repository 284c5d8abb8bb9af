/*
 * Plain holder filled through setters. The page number is kept as text, and levels and clips stay
 * raw JSON, so readers parse them themselves.
 */
package com.android.viewerlib.core;

import org.json.JSONArray;
import org.json.JSONObject;

/** One page of the SD reader's page meta: its key, number, image levels and clips. */
public class VolumePageMeta {
    private String key;
    private String pagenum;
    /**
     * Holds the image levels exactly as received; nothing here checks which levels are present.
     */
    private JSONObject levels;
    private JSONArray clips;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public JSONObject getLevels() {
        return levels;
    }

    public void setLevels(JSONObject levels) {
        this.levels = levels;
    }

    public JSONArray getClips() {
        return clips;
    }

    public void setClips(JSONArray clips) {
        this.clips = clips;
    }
}
