/*
 * Converts clip API JSON into Clips objects. Each field is read in its own try block, so a missing
 * key leaves only that field null while the rest still fill. parseData expects "data" to be an
 * array of clips, and parseDataAsClipArray expects "data" to be an object holding a "clips" array.
 * Both store into _clipsList, which getClipList and getData both return. A false status or a parse
 * failure leaves the previous list in place, which starts out empty.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipParser {
	private ArrayList<Clips> _clipsList = new ArrayList<Clips>();
	public ClipParser(Context context) {}
	
	/**
	 * JSONObject.getString throws when a key is missing and turns numbers into strings. Every
	 * Clips field therefore ends up either the string form of its value or null.
	 */
	private static Clips getClipListByJsonObj(JSONObject obj)
    {
		Clips clip = new Clips();
        try {
        	clip.setId(obj.getString("id"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setx0(obj.getString("x0"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try{
        	clip.sety0(obj.getString("y0"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setx1(obj.getString("x1"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.sety1(obj.getString("y1"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setPageId(obj.getString("page_id"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setVolumeId(obj.getString("volume_id"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setTitleId(obj.getString("title_id"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setTitleType(obj.getString("title_type"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setKey(obj.getString("key"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setDeleted(obj.getString("deleted"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setCreated(obj.getString("created"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try{
        	clip.setIsFeatured(obj.getString("is_featured"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setFeaturedOn(obj.getString("featured_on"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try{
        	clip.setPageNum(obj.getString("page_num"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setTitleName(obj.getString("title_name"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setVolumeName(obj.getString("volume_name"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setThumbUrl(obj.getString("thumb_url"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setOriginalUrl(obj.getString("original_url"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	clip.setCaption(obj.getString("caption"));
        } catch (JSONException e) {
			e.printStackTrace();
		}

        return clip;
    }
    
    /**
     * Keeps input order and skips any element that is not an object, printing its trace, so the
     * result can be shorter than the array.
     */
    public static ArrayList<Clips> getClipsListByJsonArray(JSONArray jsonArray)
    {
        ArrayList<Clips> clipsList = new ArrayList<Clips>();
        Clips clip;
        for(int i = 0 ; i < jsonArray.length() ; i++ ) {
            try {
            	clip = getClipListByJsonObj(jsonArray.getJSONObject(i));
                clipsList.add(clip);
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
        return clipsList;
    }

    /**
     * Returns the same list object as getData.
     */
    public ArrayList<Clips> getClipList() {
    	return _clipsList;
    }
    
    public ArrayList<Clips> getData() {
        return _clipsList;
    }
    
    /**
     * A missing or non-boolean "status" throws, is caught, and leaves _clipsList unchanged.
     */
    public void parseData(JSONObject jsonObject) {
        try {
    		Boolean isRequestSuccess = jsonObject.getBoolean("status");
        	if(!isRequestSuccess) {
        		return;
        	}
    		_clipsList = getClipsListByJsonArray(jsonObject.getJSONArray("data"));
	    }
        catch (Exception e) {
    	    e.printStackTrace();
		}
    }

	public void parseDataAsClipArray(JSONObject jsonObject) {
		try {
			Boolean isRequestSuccess = jsonObject.getBoolean("status");
			if(!isRequestSuccess) {
				return;
			}
			JSONObject data = jsonObject.getJSONObject("data");
			// A "data" object without "clips" returns quietly and keeps the previous list.
			if(!data.has("clips")) {
				return;
			}
			_clipsList = getClipsListByJsonArray(data.getJSONArray("clips"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
