/*
 * parse walks the "data" array and copies each item's fields into a new ShelfVolumes, appending it
 * to one list owned by the parser. getVolumes returns that same list. Absent string fields become
 * "" through optString, and a missing cover_image becomes null.
 */
package com.ralvotor.whitelabel.EPaper.shelf.parser;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.shelf.model.ShelfVolumes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the issues of a shelf title page ({data:[{volume_id, volume_name, publish_date, ...}]}). */
public class ShelfVolumesParser {
    /**
     * Never cleared, so a second parse appends to the results of the first call.
     */
    private final ArrayList<ShelfVolumes> volumes = new ArrayList<>();

    public ShelfVolumesParser(Context context) {
    }

    public void parse(JSONObject response) {
        // A null response, or one without a "data" array, leaves the list unchanged.
        JSONArray data = response == null ? null : response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            ShelfVolumes volume = new ShelfVolumes();
            volume.setVolumeId(item.optString("volume_id"));
            volume.setVolumeName(item.optString("volume_name"));
            volume.setPublishedDate(item.optString("publish_date"));
            volume.setPrice(item.optString("price"));
            volume.setAddedOn(item.optString("added_on"));
            volume.setAddedVia(item.optString("added_via"));
            volume.setCoverImage(item.optJSONObject("cover_image"));
            volume.setVolumeContentType(item.optString("volume_content_type"));
            volumes.add(volume);
        }
    }

    public ArrayList<ShelfVolumes> getVolumes() {
        // Returns the live list rather than a copy, so later parse calls change what the caller
        // holds.
        return volumes;
    }
}
