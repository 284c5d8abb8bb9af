/*
 * Fetches the thumbnail list for the current volume and serves single thumbnail images from local
 * storage. A caller sets the target directory, file name, source URL, list size and viewer type,
 * then calls start_download, which sends a cached Volley JSON request tagged LOAD_THUMB_TAG with
 * this object as the mediator. The success and error callbacks both hand off to a
 * ThumbDownloaderAsync built from the stored fields, and the error path passes a null response.
 * The context is kept in a static field, so every instance and the static helpers share whichever
 * context the latest constructor stored.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Thumb;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.coredownloader.IDownloader;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThumbDownloader implements IDownloader, iMyVolleyMediator {
    private static final String LOAD_THUMB_TAG = "load.thumb.volley.tag";
    private static String TAG = "com.ralvotor.app.v3.viewer.ThumbDownloader";
    private static Context mContext;
    String file_name;
    private int list_size = 0;
    private String source_url;
    private String target_dir;
    private String viewer_type;

    public ThumbDownloader(Context mContext) {
        ThumbDownloader.mContext = mContext;
    }

    /**
     * Reports whether the per-page thumbnail file for the given index of the current volume is
     * found locally, without decoding it.
     */
    public static boolean CheckImageExist(Context mContext, int index) {
        File obj = Filemanager.checkFileExist(mContext, PathHelper.getPerThumbPath(CurrentVolume.getVolumeId(), index));
        if (obj != null)
            return true;
        else
            return false;
    }

    /**
     * Returns null when the file is not found or decoding throws. OutOfMemoryError is caught
     * separately because it is an Error rather than an Exception, so the generic catch would not
     * handle it.
     */
    public static Bitmap getImage(Context mContext, int index) {
        File obj = PathHelper.checkFileExist(mContext, PathHelper.getPerThumbPath(CurrentVolume.getVolumeId(), index));
        if (obj != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(obj.getAbsolutePath());
                return bitmap;
            } catch (OutOfMemoryError e) {
                RWViewerLog.d(TAG + " getImage OutOfMemoryError :: e " + e.getMessage());
            } catch (Exception e) {
                RWViewerLog.d(TAG + " getImage Exception :: e " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Forwards the parsed list to ContentDownloader; ThumbDownloaderAsync calls this from
     * onPostExecute.
     */
    public static void setThumbList(ArrayList<Thumb> thumbList, String viewerType) {
        ContentDownloader.setThumbList(thumbList, viewerType);
    }

    private void startThumbDownloaderAsync(JSONObject response_obj) {
        new ThumbDownloaderAsync(mContext, response_obj, this.target_dir, this.file_name, this.list_size, this.viewer_type).execute();
    }

    @Override
    public void VError(VolleyError e, String TAG) {
        if (TAG.equalsIgnoreCase(LOAD_THUMB_TAG)) {
            // With a null response, ThumbLoader can only use a thumb file that was saved earlier.
            startThumbDownloaderAsync(null);
        }
    }

    @Override
    public void VPreExecute() {
    }

    @Override
    public void VResponse(JSONObject response, String TAG) {
        if (TAG.equalsIgnoreCase(LOAD_THUMB_TAG)) {
            startThumbDownloaderAsync(response);
        }
    }

    @Override
    public void set_file_name(String file_name) {
        this.file_name = file_name;
    }

    public void set_list_size(int list_size) {
        this.list_size = list_size;
    }

    @Override
    public void set_source_url(String url) {
        this.source_url = url;
    }

    @Override
    public void set_target_dir(String target_dir) {
        this.target_dir = target_dir;
    }

    public void set_viewer_type(String viewer_type) {
        this.viewer_type = viewer_type;
    }

    @Override
    public void start_download() throws RWException {
        // All four settings are required. A list_size of zero is rejected too, because it is the
        // number of numbered entries ThumbLoader reads.
        if (this.target_dir == null || this.file_name == null || this.source_url == null || this.list_size == 0) {
            throw new RWException(404, "Some values are null");
        }
        new MyVolley(mContext, this).getCachedJsonObject(source_url, true, LOAD_THUMB_TAG);
    }
}
