/*
 * Runs ThumbLoader off the main thread to read or download the current volume's thumbnail JSON,
 * then publishes the resulting list on the main thread through ThumbDownloader.setThumbList. The
 * saved thumb path is taken from CurrentVolume when the task runs, not when it is built.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Thumb;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThumbDownloaderAsync extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "com.ralvotor.app.viewer.ThumbDownloaderAsync";
    ArrayList<Thumb> ThumbList = new ArrayList<Thumb>();
    private Context context;
    private JSONObject api_response;
    private String target_dir;
    private String file_name;
    private String source_url;
    private int list_size;
    private final String viewer_type;

    public ThumbDownloaderAsync(Context context, String source_url, String target_dir, String file_name, int list_size, String viewer_type) {
        this.context = context;
        this.target_dir = target_dir;
        this.file_name = file_name;
        this.source_url = source_url;
        this.list_size = list_size;
        this.viewer_type = viewer_type;
    }


    /**
     * ThumbDownloader uses this constructor. api_response may be null, and then only a file saved
     * earlier can supply data.
     */
    public ThumbDownloaderAsync(Context context, JSONObject api_response, String target_dir, String file_name, int list_size, String viewer_type) {
        this.context = context;
        this.target_dir = target_dir;
        this.file_name = file_name;
        this.api_response = api_response;
        this.list_size = list_size;
        this.viewer_type = viewer_type;
    }


    @Override
    protected Void doInBackground(Void... params) {
        RWViewerLog.d(TAG + " doInBackground :: starts ");

        String savedFileName = PathHelper.getThumbPath(CurrentVolume.getVolumeId());
        ThumbLoader thumbLoader = new ThumbLoader(context, api_response, target_dir, file_name, savedFileName, list_size);
        // getItemList returns null when ThumbLoader failed before creating its list, and that null
        // replaces the empty initial list.
        ThumbList = thumbLoader.getItemList();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        RWViewerLog.d(TAG + " onPostExecute :: starts ");

        // Skipping a null list means nothing is published when the load fails.
        if (ThumbList != null) {
            ThumbDownloader.setThumbList(ThumbList, viewer_type);
        }
    }

}
