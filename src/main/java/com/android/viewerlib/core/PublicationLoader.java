/*
 * parseData builds a new Publication from one JSON text and keeps it. getProduct returns whatever
 * the last call left, which is null before any call and after a failed one.
 */
package com.android.viewerlib.core;

import android.content.Context;

import com.android.viewerlib.utility.RWViewerLog;

import org.json.JSONObject;

/** Reads the volume API's answer ({"data":{volume and title fields}}) into a Publication. */
public class PublicationLoader {
    private static final String TAG = "com.android.viewerlib.core.PublicationLoader";
    private final Context context;
    private Publication product;

    public PublicationLoader(Context context) {
        this.context = context;
    }

    public void parseData(String json) {
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            Publication p = new Publication();
            // volume_id is the only required field: getInt throws when it is missing or not a
            // number, while the opt calls fall back to "" and 0. For example,
            // {"data":{"volume_id":7}} gives volume 7 with empty names and page count 0.
            p.setVolume_id(data.getInt("volume_id"));
            p.setVolume_name(data.optString("volume_name"));
            p.setTitle_id(data.optInt("title_id"));
            p.setName(data.optString("name"));
            p.setType(data.optString("type"));
            p.setPrice(data.optString("price"));
            p.setThumbpath(data.optString("thumbpath"));
            p.setCoverimage(data.optString("coverimage"));
            p.setDescription(data.optString("description"));
            p.setVol_description(data.optString("vol_description"));
            // is_archive defaults to "0" rather than the empty string.
            p.setIsArchive(data.optString("is_archive", "0"));
            p.setPage_count(data.optInt("page_count"));
            p.setPublished(data.optString("published"));
            p.setLanguage(data.optString("language"));
            p.setCategory(data.optString("category"));
            p.setPid(data.optInt("pid"));
            p.setPname(data.optString("pname"));
            p.setVolume_content_type(data.optString("volume_content_type"));
            // Stored only after every field is set, so a failure midway never exposes a
            // half-filled Publication.
            product = p;
        } catch (Exception e) {
            RWViewerLog.e(TAG, "parseData " + e);
            product = null;
        }
    }

    public Publication getProduct() {
        return product;
    }
}
