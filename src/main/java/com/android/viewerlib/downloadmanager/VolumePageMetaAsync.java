/*
 * Builds the current volume's page metadata list in the background with VolumePageMetaLoader. On
 * the main thread it then either stores the list in CurrentVolume and ContentDownloader or
 * broadcasts VIEWER_LIST_NOT_AVAILABLE. The execute arguments are ignored; all input comes from
 * the API response given to the constructor.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumePageMeta;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class VolumePageMetaAsync extends AsyncTask<String, Integer, Boolean> {
    public static final String TAG = "com.ralvotor.app.v3.viewer.PageMetaListAsync";
    private Context mContext;
    private ArrayList<VolumePageMeta> pageMetaList;
    private String mapiUrl;
    private JSONObject api_response;

    public VolumePageMetaAsync(Context mContext, JSONObject api_response) {
        this.mContext = mContext;
        this.api_response = api_response;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... setFileLocOrUrl) {

        VolumePageMetaLoader pageMetaLoader = new VolumePageMetaLoader(mContext, api_response);
        final ArrayList<VolumePageMeta> mlist = pageMetaLoader.getPagemetaList();
        pageMetaList = mlist;
        if (mlist != null && !mlist.isEmpty()) {
            return true;
        } else {
            RWViewerLog.d(TAG, "PageMetaListAsync  doInBackground :: pageMetaList size is null ");
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean isLoadSuc) {
        if (isLoadSuc) {

            RWViewerLog.d(TAG, "PageMetaListAsync  onPostExecute :: pageMetaList size" + pageMetaList.size());
            CurrentVolume.setPageMetaList(pageMetaList);

            ContentDownloader.setPageMetaList(pageMetaList, " ");
        } else {
            // notify upper layer that list can't be loaded
            RWViewerLog.d(TAG, "VIEWER_PDFLIST_NOT_AVAILABLE");
            Intent broadcastIntent = new Intent(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE);
            // The broadcast carries no extras, so receivers learn only that the list could not be
            // loaded.
            mContext.sendBroadcast(broadcastIntent);
        }
    }
}
