/*
 * Obtains the thumbnail JSON for a volume and turns its first list_size entries into Thumb
 * objects. It prefers a file already saved at savedFileName; otherwise it writes the given API
 * response to disk and reads it back. All the work happens in the constructor, and getItemList
 * only returns the result.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.Thumb;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThumbLoader {
    private static final String TAG = "com.ralvotor.app.v3.viewer.ThumbLoader";
    private ArrayList<Thumb> thumbLists;

    public ThumbLoader(Context context, JSONObject api_response, String target_dir, String file_name, String savedFileName, int list_size) {
        String jsonResponse = getDataV2(context, api_response, target_dir, file_name, savedFileName);
        handleJSON(jsonResponse, list_size);
    }

    /**
     * Reads objects keyed "1" through listSize, each with a "key" and a "url"; for listSize 3 the
     * keys are "1", "2" and "3". Any exception, including a missing key or unparsable text, is
     * swallowed. If it happens before the list is created, getItemList returns null; otherwise the
     * list keeps the thumbs read so far.
     */
    private void handleJSON(String jsonResponse, int listSize) {
        JSONObject finalRes = null;
        try {
            finalRes = new JSONObject(jsonResponse);
            thumbLists = new ArrayList<>();
            int count = 0;
            while (count < listSize) {
                ++count;

                JSONObject thumbRes = finalRes.getJSONObject(count + "");

                Thumb thumb = new Thumb();
                thumb.setKey(thumbRes.getString("key"));
                thumb.setThumbUrl(thumbRes.getString("url"));
                thumbLists.add(thumb);
            }

        } catch (Exception e) {
        }
    }

    public String getDataV2(Context context, JSONObject api_response, String target_dir, String file_name, String savedFileName) {
        String jsonResponse = null;

        File obj = PathHelper.checkFileExist(context, savedFileName);
        if (obj != null) {
            jsonResponse = Helper.readData(obj);
        } else {
            try {
                // The download is tried only with a non-null response. After downloadFileV3
                // succeeds, the file is looked up again, and if it is still not found jsonResponse
                // stays null.
                if (api_response != null
                        && new RWDownloader(context, null, target_dir, file_name).downloadFileV3(api_response.toString())) {
                    obj = PathHelper.checkFileExist(context, savedFileName);
                    if (obj != null) {
                        jsonResponse = Helper.readData(obj);
                    }
                }
            } catch (Exception e) {
                RWViewerLog.d(TAG + " getDataV2 :: Exception " + e.toString());
            }
        }
        return jsonResponse;
    }


    public ArrayList<Thumb> getItemList() {
        return thumbLists;
    }

}
