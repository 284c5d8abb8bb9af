/*
 * Downloads clip category JSON with DataProvider.getData in the constructor and turns its data
 * array into ClipCategory objects, each holding an integer id and a name. If the download returns
 * null the list stays null, so getTitleList can return null. Otherwise handleJSON always leaves a
 * list, which is empty on a false status or any parse error.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import com.android.viewerlib.coredownloader.DataProvider;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipCategoryLoader {

    private static final String TAG = "com.ralvotor.app.v3.loader.ClipCategoryLoader";

    private ArrayList<ClipCategory> clipcategoryArrList;
    private Context mContext;

    public ClipCategoryLoader(final Context context, final String api) {

        RWViewerLog.d(TAG, " constractor :: starts");
        RWViewerLog.d(TAG, " api url "+ api);

        mContext = context;

        final DataProvider _provideData = new DataProvider(context, api);
        String _json = _provideData.getData();

        // This early return skips the list creation below, leaving clipcategoryArrList null.
        if (_json == null) {
            RWViewerLog.d(TAG, "returning from  constructor loader!!!!!!!!!!!!!!");
            return;
        }

        clipcategoryArrList = new ArrayList<>();
        handleJSON(_json);

    }


    public static ArrayList<ClipCategory> getTitleListByJsonArray(final JSONArray _jsonArr) {

        final ArrayList<ClipCategory> _list = new ArrayList<>();

        try {


            // A missing or non-integer id, or a missing name, aborts the loop; categories parsed
            // before that point are still returned.
            for (int i = 0; i < _jsonArr.length(); i++) {

                ClipCategory tempTitleObj= new ClipCategory();

                int catId = _jsonArr.getJSONObject(i).getInt("id");
                String catName = _jsonArr.getJSONObject(i).getString("name");

                tempTitleObj.setId(catId);
                tempTitleObj.setName(catName);

                _list.add(tempTitleObj);
            }
        } catch (Exception e) {
            RWViewerLog.e(TAG, "getTitleListByJsonObj :: outer exception==" + e.toString());
        }


        return _list;
    }


    /**
     * Returns  title list
     */
    public ArrayList<ClipCategory> getTitleList() {

        return clipcategoryArrList;

    }

    public void handleJSON(String response) {

        // Reassigned here so that a direct call also resets the list, whatever the constructor
        // set.
        clipcategoryArrList = new ArrayList<>();

        try {

            JSONObject root_obj = new JSONObject(response);
            if (!Boolean.valueOf(root_obj.getBoolean("status"))) return;

            final JSONArray jsonArr = root_obj.getJSONArray("data");
            RWViewerLog.d("TitleLoader", "TitleLoader : handleJSON :: jsonArr.length() === " + jsonArr.length());

            clipcategoryArrList = getTitleListByJsonArray(jsonArr);

        } catch (Exception e) {

        }

    }
}
