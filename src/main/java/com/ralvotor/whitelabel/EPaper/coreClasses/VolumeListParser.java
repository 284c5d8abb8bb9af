package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the volumes of an issue-list reply ({status, data:[volume]}); a reply with no data array gives an
 * empty list.
 */
public class VolumeListParser {

    private final ArrayList<Volume> volumes = new ArrayList<>();

    public void parse(JSONObject response) {
        volumes.clear();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            volumes.add(new Volume(data.optJSONObject(i)));
        }
    }

    public ArrayList<Volume> getVolumes() {
        return volumes;
    }
}
