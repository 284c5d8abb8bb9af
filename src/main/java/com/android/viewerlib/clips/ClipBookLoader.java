/*
 * Fetches clipbook JSON and turns it into ClipBook objects. The two-argument constructor downloads
 * with DataProvider.getDataOnDemand and parses at once. The one-argument constructor does neither,
 * leaving the list null until parseData is called. parseData expects a root object with a true
 * status and a data array, and the static helpers convert that array element by element.
 */
package com.android.viewerlib.clips;

import android.content.Context;

import com.android.viewerlib.coredownloader.DataProvider;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipBookLoader {

    private static final String TAG = "com.ralvotor.app.v3.loader.ClipBookLoader";

    private Context mContext;
    private ArrayList<ClipBook> clipbookList ;

    public ClipBookLoader(final Context context) {

        RWViewerLog.d(TAG, " constractor :: starts");
        mContext = context;

    }

    public ClipBookLoader(final Context context,final String api) {

        RWViewerLog.d(TAG, " constractor :: starts");
        mContext = context;

        final DataProvider _provideData = new DataProvider(context, api);
        String _json = _provideData.getDataOnDemand();

        parseData(_json);
    }

    public ArrayList<ClipBook> getClipbookList() {
        return clipbookList ;
    }

    public void parseData(String response) {
        // The list is reset first, so a false status or any exception while parsing leaves an
        // empty list rather than the previous list or null.
        clipbookList = new ArrayList<>();
        try {

            final JSONObject _json = new JSONObject(response);

            // A missing or non-boolean status throws and is caught below, giving the same empty
            // result as a false status.
            if (!Boolean.valueOf(_json.getBoolean("status"))) return;

            final JSONArray _jsonArr = _json.getJSONArray("data");


            clipbookList  = getClipBookListByJsonArray(_jsonArr);



        } catch (Exception e) {

        }

    }

    public static ArrayList<ClipBook> getClipBookListByJsonArray(final JSONArray _jsonArr) {

        final ArrayList<ClipBook> _list = new ArrayList<>();

        try {

            // One try covers the whole loop, so the first element that is not an object stops it,
            // and the entries added before that are kept.
            for (int i = 0; i < _jsonArr.length(); i++) {
                final ClipBook _clipbook = getClipbookByJsonObj(_jsonArr.getJSONObject(i));
                if (_clipbook != null)
                    _list.add(_clipbook);
            }
        } catch (Exception e) {
            RWViewerLog.e(TAG, "getLanguageListByJsonArray :: outer exception==" + e.toString());
        }

        RWViewerLog.d(TAG, " getLanguageListByJsonArray::end  return count=" + _list.size());

        return _list;
    }

    public static ClipBook getClipbookByJsonObj(final JSONObject _jsonObject) {

        ClipBook _clipbook = null;
        try {

            // Created before any field is read, so a missing or mistyped key still returns a
            // ClipBook holding only the fields set before it, not null.
            _clipbook = new ClipBook();

            _clipbook.setClipbookId(_jsonObject.getString("clipbook_id"));
            _clipbook.setName(_jsonObject.getString("name"));
            _clipbook.setSlug(_jsonObject.getString("slug"));
            _clipbook.setDescription(_jsonObject.getString("description"));
            _clipbook.setCategoryId(_jsonObject.getString("category_id"));
            _clipbook.setAlreadyAdded(_jsonObject.getBoolean("already_added"));
            _clipbook.setTotalClips(_jsonObject.getString("total_clips"));
            _clipbook.setCategoryName(_jsonObject.getString("category_name"));
            _clipbook.setLatestClipThumburl(_jsonObject.getString("latest_clip_thumburl"));



        } catch (Exception e) {
            RWViewerLog.e(TAG, "getLanguageByJsonObj :: outer exception==" + e.toString());
        }

        RWViewerLog.d(TAG, " getLanguageByJsonObj::end");
        return _clipbook;
    }
}
