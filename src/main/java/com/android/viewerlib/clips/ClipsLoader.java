/*
 * Fetches clip JSON from an API URL through DataProvider and turns it into a list of Clips. The
 * two fetching constructors wait for the response text and parse it right away, so getData returns
 * the parsed list as soon as construction ends. parseData expects a "data" array, while
 * parseLoadedData reads either "data.clips" or "data" depending on the array flag. Both parsers
 * drop any exception and a false "status" without reporting it, which leaves the list empty.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import com.android.viewerlib.coredownloader.DataProvider;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads clips from an API url and parses them into a list.
 */
public class ClipsLoader {
  private static final String TAG = "com.ralvotor.app.v3.Loader.ClipsLoader";

  private Context mContext;
  private Boolean mclip_array;
  /**
   * Starts empty and is replaced only by a successful parse, so getData never returns null.
   */
  private ArrayList<Clips> _clipsList = new ArrayList<Clips>();

  /**
   * Takes the plain "data" array shape. A null or malformed response fails inside parseData's
   * catch and leaves the list empty.
   */
  public ClipsLoader(Context context, String EndApi) {
    RWViewerLog.d(TAG," constructor :: starts apiurl = " + EndApi);

    mContext = context;
    DataProvider mProvider = new DataProvider(mContext, EndApi);
    String jsonstring = mProvider.getDataOnDemand();
    parseData(jsonstring);
  }

  public ClipsLoader(Context context, String EndApi, Boolean array) {
    mContext = context;
    DataProvider mProvider = new DataProvider(mContext, EndApi);
    String jsonstring = mProvider.getDataOnDemand();
		// Returning here also leaves mclip_array unset.
		if(jsonstring == null){
			return;
		}
    mclip_array = array;
    parseLoadedData(jsonstring);
  }


  /**
   * Fetches nothing; the caller passes a response string to parseLoadedData later.
   */
  public ClipsLoader(Context context, Boolean array) {
    mContext = context;
    mclip_array = array;
  }


  public ArrayList<Clips> getData() {
    return _clipsList;
  }

  /**
   * Fields are read in order with getString, and the first missing key throws. For example,
   * without "key" the id through title_type are set, the rest keep the Clips defaults, and the
   * partly filled object is still returned.
   */
  public static Clips getClipListByJsonObj(JSONObject jsonObj) {
    Clips con = new Clips();
    try {
      con.setId(jsonObj.getString("id"));
      con.setx0(jsonObj.getString("x0"));
      con.sety0(jsonObj.getString("y0"));
      con.setx1(jsonObj.getString("x1"));
      con.sety1(jsonObj.getString("y1"));
      con.setPageId(jsonObj.getString("page_id"));
      con.setVolumeId(jsonObj.getString("volume_id"));
      con.setTitleId(jsonObj.getString("title_id"));
      con.setTitleType(jsonObj.getString("title_type"));
      con.setKey(jsonObj.getString("key"));
      con.setDeleted(jsonObj.getString("deleted"));
      con.setCreated(jsonObj.getString("created"));
      con.setIsFeatured(jsonObj.getString("is_featured"));
      con.setFeaturedOn(jsonObj.getString("featured_on"));
      con.setPageNum(jsonObj.getString("page_num"));
      con.setTitleName(jsonObj.getString("title_name"));
      con.setVolumeName(jsonObj.getString("volume_name"));
      con.setThumbUrl(jsonObj.getString("thumb_url"));
      con.setOriginalUrl(jsonObj.getString("original_url"));
      con.setCaption(jsonObj.getString("caption"));


    } catch (Exception exp) {
      RWViewerLog.e(TAG,"getClipListByJsonObj :: outer exception==" + exp.toString());

    }
    return con;
  }

  public static ArrayList<Clips> getClipsListByJsonArray(JSONArray jsonArr) {
    ArrayList<Clips> _clipsListResult = new ArrayList<Clips>();

    for (int i = 0; i < jsonArr.length(); i++) {

      // Each element has its own try, so a non-object entry is logged and skipped while the rest
      // are kept.
      try {
        _clipsListResult.add(getClipListByJsonObj(jsonArr.getJSONObject(i)));
      } catch (Exception exp) {
        RWViewerLog.e(TAG,"getClipListByJsonArray :: outer exception==" + exp.toString());
      }

    }
    return _clipsListResult;
  }

  public void parseData(String jsonString) {
    try {
      JSONObject obj;
      obj = new JSONObject(jsonString);
      // Set status..
      Boolean status = obj.getBoolean("status");
      if (!status) {
        return;
      }
      JSONArray data = obj.getJSONArray("data");
      _clipsList = getClipsListByJsonArray(data);
    } catch (Exception ex) {
    }
  }

  public void parseLoadedData(String jsonString) {
    try {
      JSONObject obj;
      obj = new JSONObject(jsonString);
      // Set status..
      Boolean status = obj.getBoolean("status");
      if (!status) {
        return;
      }
      // True expects {"status":true,"data":{"clips":[...]}}, and false expects "data" to be the
      // array itself. An empty clips array returns without touching the list.
      if (mclip_array) {
        JSONArray data = obj.getJSONObject("data").getJSONArray("clips");
        if (data.length() <= 0) {
          return;
        }
        _clipsList = getClipsListByJsonArray(data);
      } else {
        JSONArray data = obj.getJSONArray("data");
        _clipsList = getClipsListByJsonArray(data);
      }
    } catch (Exception ex) {
    }
  }

}
