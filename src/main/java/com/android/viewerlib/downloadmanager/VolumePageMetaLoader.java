/*
 * Obtains the current volume's page metadata JSON, either from a file already saved at the
 * volume's SD path or by downloading it from the given API response. Text that is not plain JSON
 * is decrypted, and the "data" object is then parsed into VolumePageMeta entries. The constructor
 * performs the whole load, so getPagemetaList returns null when no text was obtained, an empty
 * list when the text is not valid JSON or status is false, and the parsed entries otherwise. The
 * static helpers can also parse a JSON object of pages on their own.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumePageMeta;
import com.android.viewerlib.coredownloader.DownloadLoader;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class VolumePageMetaLoader {

    private static final String TAG = "com.ralvotor.app.v3.loader.VolumePageMetaLoader";
    private ArrayList<VolumePageMeta> volumePageMetas;
    private Context mContext;


    public VolumePageMetaLoader(Context mContext, JSONObject api_response) {
        RWViewerLog.d(TAG, " constractor :: starts");
        this.mContext = mContext;
        RWViewerLog.d(TAG, "VolumePageMetaLoader api res >>" + api_response);
        String jsonResponse = getDataV2(mContext, api_response,
                PathHelper.getSDDir(CurrentVolume.getVolumeId()),
                PathHelper.getSDFileName(),
                PathHelper.getSDPath(CurrentVolume.getVolumeId()) );

        if (jsonResponse != null) {
            parseData(jsonResponse);
        }
    }

    /**
     * Copies key, pagenum, levels and clips. If one is missing, the exception is logged and the
     * object is returned with whatever fields were set before the failure.
     */
    public static VolumePageMeta getPageMetaByJsonObj(JSONObject jsonObject) {
        VolumePageMeta volumePageMeta = null;
        try {
            volumePageMeta = new VolumePageMeta();
            volumePageMeta.setKey(jsonObject.getString("key"));
            volumePageMeta.setPagenum(jsonObject.getString("pagenum"));
            volumePageMeta.setLevels(jsonObject.getJSONObject("levels"));
            volumePageMeta.setClips(jsonObject.getJSONArray("clips"));
        } catch (Exception e) {
            RWViewerLog.e(TAG, "getPageMetaByJsonObj :: outer exception==" + e.toString());
        }
        RWViewerLog.d(TAG, " getPageMetaByJsonObj::end");
        return volumePageMeta;
    }

    /**
     * The parameter is a JSON object whose pages are keyed "1" through its length; with three keys
     * it reads "1", "2" and "3". A missing numbered key throws, which ends the loop and returns
     * the pages gathered so far.
     */
    public static ArrayList<VolumePageMeta> getPageMetaListByJsonObject(JSONObject jsonArray) {
        ArrayList<VolumePageMeta> volumePageMetas1 = new ArrayList<>();
        try {

            int pageCount = jsonArray.length();
            int jsonCount = 1;

            while (jsonCount <= pageCount) {
                JSONObject childjsonObj = jsonArray.getJSONObject(jsonCount + "");
                VolumePageMeta volumePageMeta = getPageMetaByJsonObj(childjsonObj);
                if (volumePageMeta != null) {
                    volumePageMetas1.add(volumePageMeta);
                }
                jsonCount++;
            }

        } catch (Exception e) {
            RWViewerLog.e(TAG, "getPageMetaListByJsonArray :: outer exception==" + e.toString());
        }
        RWViewerLog.d(TAG, " getPageMetaListByJsonArray::end  return count=" + volumePageMetas1.size());
        return volumePageMetas1;
    }


    public String getDataV2(Context context, JSONObject api_response, String target_dir,
                            String file_name, String savedFileName) {
        String jsonResponse = null;

        // A saved file takes priority over the API response, so the data is downloaded only while
        // that file is absent.
        File obj = Filemanager.checkFileExist(context, savedFileName);
        if (obj != null) {
            jsonResponse = Helper.readData(obj);
            RWViewerLog.d("encrypt already saved >> ", jsonResponse);
        } else if (api_response != null) {
            jsonResponse = new DownloadLoader(context, target_dir, file_name).downloadFileV2(api_response.toString());
        } else {
            return null;
        }

        if (jsonResponse == null) {
            return null;
        }
        // Text containing "status" in any letter case is taken as plain JSON and returned
        // unchanged. Anything else is treated as encrypted and passed to Helper.decryptString with
        // the key from Helper.getSeceretKey.
        if (jsonResponse.toLowerCase().contains("status")) {
            return jsonResponse;
        }

        jsonResponse = Helper.decryptString(jsonResponse, Helper.getSeceretKey(context).toString());
        return jsonResponse;
    }

    public ArrayList<VolumePageMeta> getPagemetaList() {
        return volumePageMetas;
    }

    public void parseData(String jsonResponse) {
        // The list is created before parsing, so getPagemetaList is non-null once parseData runs,
        // even when parsing throws or status is false.
        volumePageMetas = new ArrayList<>();
        JSONObject finalRes = null;
        try {
            finalRes = new JSONObject(jsonResponse);
            Boolean status = Boolean.valueOf(finalRes.getBoolean("status"));
            if (!status) {
                return;
            }

            JSONObject jsonArray = finalRes.getJSONObject("data");
            volumePageMetas = getPageMetaListByJsonObject(jsonArray);

        } catch (Exception e) {
            RWViewerLog.d(TAG, e.toString());
        }
    }
}
