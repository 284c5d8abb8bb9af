/*
 * Fetches one clip book's clips with ClipsFetcher and turns the JSON reply into Clips, all inside
 * the constructor, so getClips simply returns what construction produced. The featured flag
 * selects the reply shape: true reads data.clips, false treats data itself as the array. Parse
 * errors are caught and dropped. Callers get a full list, a list holding partly filled clips, or
 * an empty list.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipsParser {

    private ArrayList<Clips> clips = new ArrayList<Clips>();
    /**
     * Boxed and set only after a non-null response, just before parseResponse runs.
     */
    private Boolean nested;

    public ClipsParser(Context context, String clipbookId, Boolean featured) {
        ClipsFetcher clipFetcher = new ClipsFetcher(context, clipbookId);
        String clipResponse = clipFetcher.fetch();
        // A null response leaves clips as the empty list from its initializer.
        if (clipResponse == null) {
            return;
        }
        nested = featured;
        parseResponse(clipResponse);
    }

    /**
     * Keys are read in sequence, and the first missing one throws. The empty catch then returns a
     * partly filled Clips. For example, if "title_type" is absent, title_type and every later
     * field through caption stay null.
     */
    public static Clips parseClip(JSONObject jObject) {
        Clips newClip = new Clips();
        try {
            newClip.setId(jObject.getString("id"));
            newClip.setx0(jObject.getString("x0"));
            newClip.sety0(jObject.getString("y0"));
            newClip.setx1(jObject.getString("x1"));
            newClip.sety1(jObject.getString("y1"));
            newClip.setPageId(jObject.getString("page_id"));
            newClip.setVolumeId(jObject.getString("volume_id"));
            newClip.setTitleId(jObject.getString("title_id"));
            newClip.setTitleType(jObject.getString("title_type"));
            newClip.setKey(jObject.getString("key"));
            newClip.setDeleted(jObject.getString("deleted"));
            newClip.setCreated(jObject.getString("created"));
            newClip.setIsFeatured(jObject.getString("is_featured"));
            newClip.setFeaturedOn(jObject.getString("featured_on"));
            newClip.setPageNum(jObject.getString("page_num"));
            newClip.setTitleName(jObject.getString("title_name"));
            newClip.setVolumeName(jObject.getString("volume_name"));
            newClip.setThumbUrl(jObject.getString("thumb_url"));
            newClip.setOriginalUrl(jObject.getString("original_url"));
            newClip.setCaption(jObject.getString("caption"));

        } catch (Exception je) {
        }
        return newClip;
    }

    /**
     * An element that is not a JSONObject makes getJSONObject throw and is skipped. For example,
     * an array of object, number, object gives two clips.
     */
    public static ArrayList<Clips> parseClipList(JSONArray clipArray) {
        ArrayList<Clips> cArray = new ArrayList<Clips>();
        for (int i = 0; i < clipArray.length(); i++) {
            try {
                Clips clip = parseClip(clipArray.getJSONObject(i));
                cArray.add(clip);
            } catch (Exception je) {
            }
        }
        return cArray;
    }

    public ArrayList<Clips> getClips() {
        return clips;
    }

    public void parseResponse(String clipResponse) {
        try {
            JSONObject jObject = new JSONObject(clipResponse);
            // A missing or non-boolean status throws here. The outer catch ends parsing and leaves
            // clips empty.
            Boolean status = jObject.getBoolean("status");

            if (status == false) {
                return;
            }
            // Unboxes nested, which the constructor sets before calling this method.
            if (nested) {
                JSONArray newClipArray = jObject.getJSONObject("data").getJSONArray("clips");
                // An empty nested array returns early and keeps the existing empty list.
                if (newClipArray.length() <= 0) {
                    return;
                }
                clips = parseClipList(newClipArray);
            } else {
                JSONArray newClipArray = jObject.getJSONArray("data");
                clips = parseClipList(newClipArray);
            }
        } catch (Exception je) {
        }

    }
}
