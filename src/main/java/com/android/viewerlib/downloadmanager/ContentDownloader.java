/*
 * Starts and coordinates the downloads for the current volume: the PDF list, page metadata,
 * thumbnails, per-page PDFs and plugin pages. Each instance reads the user and collection tokens
 * from the context when built and registers two cancel receivers. download_process_start hands the
 * PDF list request to PdfDownloader. download_process_start_SD requests page metadata through
 * MyVolley, and VResponse or VError then passes the JSON, or null, to VolumePageMetaAsync. The
 * static setPdfList and setPageMetaList record the page count and mode, broadcast that the list
 * size is known, and call setThumbs; setThumbList then runs the per-thumb task and, for HD, the
 * per-PDF task. Context, receivers, lists and tasks are static, so every static method uses the
 * context of the most recently built instance.
 */
package com.android.viewerlib.downloadmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.core.Plugin;
import com.android.viewerlib.core.Thumb;
import com.android.viewerlib.core.VolumePageMeta;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.RemoteLogger;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import com.quarifen.epaper.Servers;

public class ContentDownloader implements iMyVolleyMediator {

    /**
     * Sent with the page-meta request and checked again in VResponse and VError, so only that
     * request's result reaches VolumePageMetaAsync.
     */
    private static final String LOAD_PAGE_META_TAG = "load.page.meta.volley.tag";
    private static final String TAG = "com.android.viewerlib.downloadmanager.ContentDownloader";
    /**
     * Holds the per-PDF task started most recently; it is static so Killprocess can cancel it
     * without an instance.
     */
    private static PerPdfDownloaderAsync _perpdfdownloaderAsync;
    private static RWBroadcastReceiver _killReceiver_pdf;
    private static String VIEWER_TYPE_HD = "HD";
    private static String VIEWER_TYPE_SD = "SD";
    /**
     * Shared by every static method and replaced by each new instance, so static calls made before
     * any instance exists have no context to use.
     */
    private static Context context;
    private static RWBroadcastReceiver _killReceiver;
    private static PerThumbDownloaderAsync _perThumbdownloaderAsync;
    /**
     * Set only by download_process_start_SD; setPageMetaList calls ShelfProcess on it, and if it
     * is still null the resulting exception is caught there and only logged.
     */
    private static ImageViewerActivity _imageviewerActivity;
    private static ArrayList<Pdf> mPdfList;
    /**
     * Filled by setPageMetaList with the SD page metadata; its size is the page count used for SD
     * thumbnails.
     */
    public static ArrayList<VolumePageMeta> mVolumeMetaList;
    private VolumePageMetaAsync _async_loadPageMeta;
    private String userToken;
    private String collectionToken;
    private String collectionId;

    public ContentDownloader(Context context) {
        // Receivers left by the previous instance are unregistered before the static context is
        // overwritten; if they were already removed, for example by Killprocess, the
        // IllegalArgumentException is only logged.
        if (ContentDownloader.context != null && _killReceiver != null) {
            try {
                ContentDownloader.context.unregisterReceiver(_killReceiver);
                ContentDownloader.context.unregisterReceiver(_killReceiver_pdf);
            } catch (IllegalArgumentException e) {
                RWViewerLog.d(TAG + " IllegalArgumentException " + e.getMessage());
            }
        }
        ContentDownloader.context = context;
        // The tokens are read once here, so download URLs built later by this instance use these
        // values even if the stored tokens change.
        this.userToken = Helper.getRWToken(context);
        this.collectionToken = Helper.getCollectionToken(context);
        this.collectionId = Helper.getCollectionId(context);
        _killReceiver = new RWBroadcastReceiver();
        _killReceiver_pdf = new RWBroadcastReceiver();
        // The receivers are registered here and unregistered in Killprocess or when the next
        // instance is built; the static fields keep the references to them.
        ContentDownloader.context.registerReceiver(_killReceiver, new IntentFilter(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT));
        ContentDownloader.context.registerReceiver(_killReceiver_pdf, new IntentFilter(VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT));
    }

    /**
     * cancel(true) asks each running task to stop and allows its thread to be interrupted. The
     * task fields are not cleared, so a second call cancels the same tasks again and the repeated
     * unregister fails with an exception that is caught and logged.
     */
    public static void Killprocess() {
        RWViewerLog.d(TAG + " ContentDownloader Killprocess :: starts");
        if (_perpdfdownloaderAsync != null) {
            RWViewerLog.d(TAG + " Killprocess :: _perpdfdownloaderAsync cancelling");
            _perpdfdownloaderAsync.cancel(true);
        }

        if (_perThumbdownloaderAsync != null) {
            RWViewerLog.d(TAG + " Killprocess :: _perThumbdownloaderAsync cancelling");
            _perThumbdownloaderAsync.cancel(true);
        }
        try {
            RWViewerLog.d(TAG + " ContentDownloader Killprocess :: unregisterReceiver _killReceiver & _killReceiver_pdf ");
            context.unregisterReceiver(_killReceiver);
            context.unregisterReceiver(_killReceiver_pdf);
        } catch (IllegalArgumentException e) {
            RWViewerLog.d(TAG + " IllegalArgumentException " + e.getMessage());
        } catch (Exception e) {
            RWViewerLog.d(TAG + " Exception " + e.getMessage());
        }
        RWViewerLog.d(TAG + " ContentDownloader Killprocess :: ends");
    }

    private void loadPageMeta() {
        String loadPageMetaUrl;
        // URL choice: infinite reading uses its own endpoint with only the volume id; otherwise a
        // user token adds the session key, a collection token switches to the collection endpoint
        // with a token query, and with neither the plain volume URL is used.
        if (Viewerlib.getInstance().getInfiniteReadingOnWL()) {
            loadPageMetaUrl = Servers.url("https://api-wl-infinite.viewer.example/wl/pagemeta/volume/") + CurrentVolume.getVolumeId();

        } else {
            loadPageMetaUrl = APIURLHelper.getAPIBaseURLForGetReq(context) + "v1/volume/pagemeta/volume_id/" + CurrentVolume.getVolumeId();

            if (userToken != null) {
                loadPageMetaUrl = loadPageMetaUrl + "/session_key/" + userToken;
            } else if (collectionToken != null) {
                loadPageMetaUrl = APIURLHelper.getAPIBaseURLForGetReq(context) + "v1/collectionvolume/pagemeta/collection_id/" + collectionId + "/volume_id/" + CurrentVolume.getVolumeId()+"?token="+collectionToken;
            }
        }
        // The answer comes back later through VResponse or VError under LOAD_PAGE_META_TAG.
        new MyVolley(context,this).getCachedJsonObject(loadPageMetaUrl,true,LOAD_PAGE_META_TAG);
    }

    /**
     * The page count is the list size, so 24 metadata entries give a count of 24 and SD thumbnails
     * for 24 pages. A null list throws at the first step, and the catch block skips the remaining
     * steps.
     */
    public static void setPageMetaList(ArrayList<VolumePageMeta> volumepagemetaList, String mode) {
        try {
            CurrentVolume.setPageCount(volumepagemetaList.size());
            CurrentVolume.setMode(mode);
            // The activity is told to build its shelf before the size broadcast is sent and before
            // thumbnails start.
            _imageviewerActivity.ShelfProcess(mode);
            RWViewerLog.d(TAG + "setPageMetaList :: RWBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE");
            Intent intent_content = new Intent(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE);
            context.sendBroadcast(intent_content);

            mVolumeMetaList = volumepagemetaList;
            setThumbs(mVolumeMetaList.size(), VIEWER_TYPE_SD);
        } catch (Exception e) {
            RWViewerLog.d(TAG + " Exception :: e.message " + e.getMessage());
        }
    }

    /**
     * Unlike the SD path, this also stores the total page count through DBDownloadService and asks
     * for shelf processing by broadcast, with the mode as an extra, rather than calling the
     * activity.
     */
    public static void setPdfList(ArrayList<Pdf> _pdfList, String mode) {
        try {

            CurrentVolume.setPageCount(_pdfList.size());
            CurrentVolume.setMode(mode);
            DBDownloadService downloads = new DBDownloadService();
            downloads.updateTotalPages(CurrentVolume.getVolumeId(), _pdfList.size());

            Intent i = new Intent(VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF);
            i.putExtra("mode", mode);
            context.sendBroadcast(i);
            RWViewerLog.d(TAG + " RWBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE");

            Intent intent_content = new Intent(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE);
            context.sendBroadcast(intent_content);

            // Kept so that setThumbList can start the per-PDF downloads later when it is called
            // with HD.
            mPdfList = _pdfList;
            RemoteLogger.r("ContentDownloader :: setPdfList _pdfList size " + _pdfList.size());

            setThumbs(mPdfList.size(), VIEWER_TYPE_HD);
        } catch (Exception e) {
            RWViewerLog.d(TAG + " Exception :: e.message " + e.getMessage());
        }
    }

    public static void setPluginList(ArrayList<Plugin> pluginList) {
        RWViewerLog.d(TAG + " setPluginList  pluginList " + pluginList.size());
        CurrentVolume.setPluginList(pluginList);
    }

    @SuppressLint("NewApi")
    public static void setThumbList(ArrayList<Thumb> thumbList, String hd) {
        // The static field is overwritten without cancelling an earlier task, so Killprocess
        // reaches only the latest one. From API 11 on, the thread pool lets the thumb and PDF
        // tasks run side by side.
        _perThumbdownloaderAsync = new PerThumbDownloaderAsync(context, CurrentVolume.getVolumeId(), thumbList);
        if (Build.VERSION.SDK_INT >= 11) {
            _perThumbdownloaderAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            _perThumbdownloaderAsync.execute();
        }
        if (hd.equals(VIEWER_TYPE_HD)) {
            // Per-page PDFs are fetched only in HD mode, and only when setPdfList has stored a
            // non-empty list.
            if (mPdfList != null && mPdfList.size() > 0) {
                _perpdfdownloaderAsync = new PerPdfDownloaderAsync(context, CurrentVolume.getVolumeId(), mPdfList);
                if (Build.VERSION.SDK_INT >= 11) {
                    _perpdfdownloaderAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    _perpdfdownloaderAsync.execute();
                }
            }
        }
    }

    /**
     * A thumbnail setup failure is logged and the plugin download is still tried. The plugin block
     * catches only RWException, so other exceptions reach the caller, where setPdfList and
     * setPageMetaList catch and log them.
     */
    public static void setThumbs(int pagecount, String hd) {
        ThumbDownloader thumbDownloader;

        //TODO: For Thumb Downloading.
        try {
            thumbDownloader = new ThumbDownloader(context);
            thumbDownloader.set_source_url(Servers.url("https://www.viewer.example/read/pagemeta/getthumb/") + CurrentVolume.getVolumeId());
            // For volume "v1" the thumbnail list is stored as "v1/data/.thumb", relative to the
            // storage root the downloader resolves.
            thumbDownloader.set_target_dir(PathHelper.getThumbDir(CurrentVolume.getVolumeId()));
            thumbDownloader.set_file_name(PathHelper.getThumbFileName());
            thumbDownloader.set_list_size(pagecount);
            thumbDownloader.set_viewer_type(hd);
            thumbDownloader.start_download();
        } catch (RWException rwe) {
            RWViewerLog.d(TAG + " RWException :: e.message " + rwe.getMessage());
        } catch (Exception e) {
            RWViewerLog.d(TAG + " Exception :: e.message " + e.getMessage());
        }

        //TODO: For Plugin Downloading.
        PluginDownloader pluginDownloader = new PluginDownloader(context);
        try {
            // The plugin list always uses the API base URL, even when infinite reading is on.
            pluginDownloader.set_source_url(APIURLHelper.getAPIBaseURLForGetReq(context) + "v1/volume/pluginpages/volume_id/" + CurrentVolume.getVolumeId());
            pluginDownloader.set_target_dir(PathHelper.getPluginDir(CurrentVolume.getVolumeId()));
            pluginDownloader.set_file_name(PathHelper.getPluginFileName());
            pluginDownloader.start_download();
        } catch (RWException rwe) {
            RWViewerLog.d(TAG + " RWException :: e.message " + rwe.getMessage());
        }
    }

    private void startVolumePageMetaAsync(JSONObject pageMeta) {
        _async_loadPageMeta = new VolumePageMetaAsync(context, pageMeta);
        _async_loadPageMeta.execute();
    }

    /**
     * Throws RWException 404 when the volume id or type is missing; if the root directory still
     * does not exist after the create attempt, it shows a toast and returns without downloading.
     */
    public void download_process_start() throws RWException {
        if ((CurrentVolume.getVolumeId() == null) || (CurrentVolume.getVolumeType() == null)) {
            throw new RWException(404, "Volume id or type can not be blank");
        }

        //check for root dir creation. if not available,create the directories.
        Filemanager.createFileDir(context);
        File root_dir_file = Filemanager.checkFileExist(context);
        if (root_dir_file == null) {
            Toast.makeText(context, "Directory not available.", Toast.LENGTH_LONG).show();
            return;
        }

        //TODO: For PDF Downloading.
        PdfDownloader pdfDownloader = new PdfDownloader(context);
        try {
            String source_url = "";

            if (Viewerlib.getInstance().getInfiniteReadingOnWL()) {
                source_url = Servers.url("https://api-wl-infinite.viewer.example/wl/volume/pdfs/") + CurrentVolume.getVolumeId();
            } else {
                source_url = Servers.url("https://www.viewer.example/read/pagesapi/pdfs/") + CurrentVolume.getVolumeType() + "/" + CurrentVolume.getVolumeId();
                // A user session key takes priority over a collection token; with neither, the URL
                // carries no credentials.
                if (userToken != null) {
                    source_url = source_url + "/?session_key=" + userToken;
                    // the query carries the session key, so it is left out of the log
                    RWViewerLog.i(TAG, "User Found : pdf list url :" + source_url.split("\\?")[0]);
                } else if (collectionToken != null) {
                    source_url = APIURLHelper.getAPIBaseURLForGetReq(context) + "v1/collectionvolume/pdfs/collection_id/" + collectionId + "/volume_id/" + CurrentVolume.getVolumeId() + "?token=" + collectionToken;
                }
            }
            // Only the part before "?" is logged, so the session key or collection token stays out
            // of the remote log.
            RemoteLogger.r("ContentDownloader :: download_process_start source_url " + source_url.split("\\?")[0]);
            pdfDownloader.set_source_url(source_url);
            // For volume "v1" the PDF list is written to "v1/.datav1".
            pdfDownloader.set_target_dir(PathHelper.getPdfDir(CurrentVolume.getVolumeId()));
            pdfDownloader.set_file_name(PathHelper.getPdfFileName());
            pdfDownloader.start_download();
        } catch (RWException rwe) {
            RWViewerLog.d(TAG + " RWException :: e.message " + rwe.getMessage());
        }

    }

    /**
     * Stores the activity that setPageMetaList needs, then starts the asynchronous page-meta
     * request.
     */
    public void download_process_start_SD(ImageViewerActivity _vActivity) throws RWException {
        if ((CurrentVolume.getVolumeId() == null) || (CurrentVolume.getVolumeType() == null)) {
            throw new RWException(404, "Volume id or type can not be blank");
        }

        _imageviewerActivity = _vActivity;

        RWViewerLog.d(TAG,"download_process_start_SD :: call to download page meta list");
        loadPageMeta();

    }

    @Override
    public void VError(VolleyError verror, String tag) {
        if (tag.equalsIgnoreCase(LOAD_PAGE_META_TAG)) {
            startVolumePageMetaAsync(null);
        }
    }

    @Override
    public void VResponse(JSONObject jsonres, String tag) {
        if (tag.equalsIgnoreCase(LOAD_PAGE_META_TAG)) {
            startVolumePageMetaAsync(jsonres);
        }
    }

    @Override
    public void VPreExecute() {

    }
}
