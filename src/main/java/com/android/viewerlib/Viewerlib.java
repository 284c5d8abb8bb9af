package com.android.viewerlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.clips.RWClipGalleryActivity;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.downloadmanager.AsyncProfileLoader;
import com.android.viewerlib.downloadmanager.UserProfileLoader;
import com.android.viewerlib.epubviewer.EpubViewerActivity;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.lastreads.LastReads;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceActivity;
import com.android.viewerlib.utility.Analytics;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.SharedPrefManager;
import com.android.viewerlib.utility.ViewerClass;

import java.io.File;
import java.util.ArrayList;
import com.quarifen.epaper.Servers;

/*
 * Main entry point for the viewerlib
 * */

public class Viewerlib {
    private String clientAnalyticsId;
    private String masterAnalyticsId = null;
    private String RWToken = null;
    private static final String TAG = "com.android.viewerlib" + Viewerlib.class.getCanonicalName();
    private static Viewerlib sInstance;
    private static Context mContext;
    private String appName = "Paperview";
    private String epaperBannerAdsId;
    private String epaperInterstitialAdsId;
    private String epaperURL;
    private String GUEST_GET_API_BASE = "https://api.paperview.example/";
    private String POST_API_BASE = "https://api.paperview.example/";
    private String LOGGEDIN_GET_API_BASE = "https://api.paperview.example/";
    public static final String RALVOTOR_PUBLIC_KEY_PREF = "ralvotor.public.key.pref";
    public static final String RALVOTOR_API_PUBLIC_KEY_PREF = "ralvotor.api.public.key.pref";
    public static final String RALVOTOR_MOBI_PUBLIC_KEY_PREF = "ralvotor.mobi.public.key.pref";
    private static final String ANALYTICS_ID_PREF_NAME = "analytics_id_pref_name";
    private static final String MASTER_ANALYTICS_ID_PREF_NAME = "master_analytics_id_pref_name";
    private static final String EPAPER_BANNER_AD_ID_PREF_NAME = "epaper_banner_ad_id_pref_name";
    private static final String EPAPER_INTERSTISTIAL_AD_ID_PREF_NAME = "epaper_interstitial_ad_id_pref_name";
    private static final String IS_LOGIN_ENABLED_PREF_NAME = "login_enabled_pref_name";
    private static final String LOGIN_CLASS_PREF_NAME = "login_class_pref_name";
    private static final String IS_CLIPBOOK_ENABLED_PREF_NAME = "is_clipbook_enabled_pref_name";
    private static final String IS_CLIP_ENABLED_PREF_NAME = "is_clip_enabled_pref_name";
    private static final String HDViewerEnabled_PREF_NAME = "HDViewerEnabled_pref_name";
    private static final String SHOW_HDBUTTON_PREF_NAME = "show_hdbutton_pref_name";
    private static final String EPAPER_URL_PREF_NAME = "epaper_url_pref_name";
    private static final String IS_RATING_ENABLED_PREF_NAME = "rating_enabled_pref_name";
    private static final String APP_NAME_PREF_NAME = "app_name_pref";
    private static final String POST_API_PREF_NAME = "post.api.base.pref";
    private static final String GUEST_GET_API_PREF_NAME = "guest.get.api.base.pref";
    private static final String LOGGEDIN_GET_API_PREF_NAME = "loggedin.get.api.base.pref";
    private static final String ENABLE_WEBP_PNG_PREF_NAME = "enable_webp_png_pref";
    private static final String ENABLE_WEBP_JPG_PREF_NAME = "enable_webp_jpg_pref";
    private static final String SHOW_BANNER_AD_PREF_NAME = "show_banner_ad_pref_name";
    private static final String SHOW_INTERSTITIAL_AD_PREF_NAME = "show_interstitial_ad_pref_name";
    private static final String INTERSTISTIAL_AD_PER_VOLUME_PREF_NAME = "interstitial_ad_per_volume_pref";
    private static final String INTERSTISTIAL_AD_AFTER_SECONDS_PREF_NAME = "interstitial_ad_after_seconds_pref";
    private static final String INTERSTISTIAL_AD_AFTER_SWIPE_PREF_NAME = "interstitial_ad_after_swipe_pref";
    private static final String INFINITE_ENABLE_TRACKING_PREF_NAME = "infinite_enable_tracking_pref_name";
    private static final String INFINITE_TRACK_READ_AFTER_SECONDS_PREF_NAME = "infinite_track_read_after_seconds_pref_name";
    private static final String INFINITE_READING_ON_WL_PREF_NAME = "infinite_reading_on_wl_pref_name";
    private static final String INFINITE_WL_USER_AUTH_PREF_NAME = "infinite_el_key_pref_name";
    private static final String INFINITE_INSTITUTION_REFERENCE_PREF_NAME = "infinite.institution.reference.pref.name";
    private static SharedPrefManager sharePrefManager;

    /**
     * Gets the single instance of this particular class
     *
     * @returns Viewerlib object
     */
    public static Viewerlib getInstance() {
        // The instance is created lazily on first call, without locking. Its state is separate
        // from the static mContext and sharePrefManager, which only init sets.
        if (sInstance == null) {
            sInstance = new Viewerlib();
        }
        return sInstance;
    }

    /*
     * Initialise the Context object and ViewerClass object with app context to be used by viewerports
     *
     * */
    public static void init(Context context) {
        mContext = context;
        ViewerClass.init(context);
        // This must run before the three save calls, which read through sharePrefManager. init has
        // to precede any method here that touches sharePrefManager or mContext.
        sharePrefManager = new SharedPrefManager(mContext);
        saveRalvotorApiDomainKey(RALVOTOR_API_PUBLIC_KEY);
        saveRalvotorDomainKey(RALVOTOR_PUBLIC_KEY);
        saveRalvotorMobiDomainKey(RALVOTOR_MOBI_PUBLIC_KEY);
    }

    /**
     * Method gets called by viewer ports in order to interact with viewer lib.
     *
     * @return to active Context object to communicate with viewerlib
     * @usage call checkInstance().method.
     */
    public static Context checkInstance() {
        // This returns null until init has run.
        return mContext;
    }

    //--------------------------------------------- public key pinning-----------------------------------------------------------------//

    /**
     * Store the public key for pinning
     *
     * @param ralvotor_public_key
     */
    public static void saveRalvotorDomainKey(String ralvotor_public_key) {
        // A key is written only when none, or an empty one, is stored. A value already on the
        // device is never replaced, so changing the key constants affects only installs that have
        // no stored key.
        String public_key = sharePrefManager.getStringKey(RALVOTOR_PUBLIC_KEY_PREF);
        if (public_key == null || public_key.isEmpty()) {
            RWViewerLog.d("public_key pininig saving", "saveRalvotorDomainKey" + "  >>" + ralvotor_public_key);
            sharePrefManager.setKeyString(RALVOTOR_PUBLIC_KEY_PREF, ralvotor_public_key);
        }
    }

    /**
     * Store the public key for pinning
     *
     * @param ralvotor_api_public_key
     */
    public static void saveRalvotorApiDomainKey(String ralvotor_api_public_key) {
        String public_key_api = sharePrefManager.getStringKey(RALVOTOR_API_PUBLIC_KEY_PREF);
        if (public_key_api == null || public_key_api.isEmpty()) {
            RWViewerLog.d("public_key pininig saving", "saveRalvotorApiDomainKey" + "  >>" + ralvotor_api_public_key);
            sharePrefManager.setKeyString(RALVOTOR_API_PUBLIC_KEY_PREF, ralvotor_api_public_key);
        }
    }

    /**
     * Store the public key for pinning
     *
     * @param ralvotor_mobi_public_key
     */
    public static void saveRalvotorMobiDomainKey(String ralvotor_mobi_public_key) {
        String public_key_api = sharePrefManager.getStringKey(RALVOTOR_MOBI_PUBLIC_KEY_PREF);
        if (public_key_api == null || public_key_api.isEmpty()) {
            RWViewerLog.d("public_key pininig saving", "saveRalvotorMobiDomainKey" + "  >>" + ralvotor_mobi_public_key);
            sharePrefManager.setKeyString(RALVOTOR_MOBI_PUBLIC_KEY_PREF, ralvotor_mobi_public_key);
        }
    }

    //Below code is added for certificate pining

    private static String RALVOTOR_PUBLIC_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100955898322c04c5e9fdf700ef687485cee1b73ca6068a13e61fba7a8a46cbaa54bb0bcae7da80a0e93dd29c78ddcd8c399d785e7328146ef7c192026872cc3266dc25a8e907d6fdd56ebf2b9b373c9c28a56267e53063cb03e1f961764ee4594f00138fce40465baceed6cbc798ce3190d72d7843338ab7fe6798d3c272cb00184dabb43f012c8294c2ddc1ec51cdc8219e31093a34b4f02dab71dd666e4488f1d365ba001932b0145cfb72bee4ddcb71238b370cfa178ec6e9969808aec18af6bfa162a093ba093ef79e8dce88d17712ca0edb547ef19829eb0d7ed0a30af422fd3200eaa0980f6285fa119f26a57060bd652685dafab9c01754cdbc8d0153230203010001";
    /**
     * init passes these into the key preferences; see saveRalvotorDomainKey for when they are
     * written.
     */
    private static String RALVOTOR_API_PUBLIC_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100d3a2317ab9ab3ecc95db0b27bf3129bf477a0763b79c4a6f8bbbd6f38333e25550dd869d66d712bb845ed005c49e997035e4552698bb6317a02c202d6d8bbf40e57304311bf4d6db2aee4d2ac9bb40d70da022c07c2041392f2e82cfcc11cf3190799a75e1bffed925d58f9862b3df4affea40d033a6d769382f29dbd560bc68a20044e6dc3e6e439d7b993cd89dcd7116bf6a29d596463b506fb46afa18f500f5cc795b268d108c573f3da29806705eed6c271354ef3b14b9dafa7cd423e27815a220e3da7f8ece2fb9513bb9cebc6f2cd3070aaec39bd57b90c6661439cc46842e50f6c9be98982c6bbcf61e1eee67009d5643555e80569c73568d3e0024cd0203010001";
    private static String RALVOTOR_MOBI_PUBLIC_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100a2fe91e176bc44718b728c6dc36d372b7c3f3bd94bd06a21511f2a685459369a65ce10a9612a9d26c5bc8f452eb8a8147fc6b8fbdcd606416d1d7ecab8fe920170035213e523f89f38076a452571597d483d8d82e7a97bea2ad7c39289974f328cfc992968ed0eb5bcf2936528dbe507e4ec3c433caea4900eca6d3c5a06171627db1b566c3089a1aa0b9ecc3e2fcb1d34cfab449db33797f2e101f4468519c7991e33f3bedc81eda6d3d9786d9f1b60e41f856d2cf28819def8e0a4dd5c17213f4705107c36776dcfa27514a379b3b619f9278a27cb16b819f2ef6cb5afb3e5d45cd8fe0e8660443fd9a926c3d347df842c88cb4e5f22788d2df2bd70c773cf0203010001";
    /**
     * These names are held in memory only and revert to these defaults in each new process.
     */
    private String VIEWER_DIR = "ralvotor";
    private String SAVE_AREA_VIEWER = "filestorage";
    private String SAVE_AREA_GENERAL = "filestorage";
    private String SAVE_AREA_VIEWER_SO = "package_dir";
    private boolean _isEnabledClipbook = false;
    private boolean _isEnabledClip = true;

    /**
     * To set the viewer directory name
     *
     * @param viewer_dir
     * @usage call getInstance().setViewerDir()
     */
    public void setViewerDir(String viewer_dir) {
        // This writes to the singleton, so it changes the shared instance whichever reference it
        // is called on.
        Viewerlib.getInstance().VIEWER_DIR = viewer_dir;
    }

    /**
     * To get the viewer directoryname
     *
     * @usage call getInstance().getViewerDir()
     * @returns viewer directory name
     */
    public String getViewerDir() {
        return VIEWER_DIR;
    }

    public String getSaveareaGeneral() {
        return SAVE_AREA_GENERAL;
    }

    public String getSaveareaViewer() {
        return SAVE_AREA_VIEWER;
    }

    public String getSaveareaViewerSO() {
        return SAVE_AREA_VIEWER_SO;
    }

    public void setSaveareaGeneral(String saveArea) {
        getInstance().SAVE_AREA_GENERAL = saveArea;
    }

    public void setSaveareaViewer(String saveArea) {
        getInstance().SAVE_AREA_VIEWER = saveArea;
    }

    public void setSaveareaViewerSO(String saveArea) {
        getInstance().SAVE_AREA_VIEWER_SO = saveArea;
    }

    /**
     *
     * @returns base path of the viewer save area
     */
    public String getCurrentViewerPath(Context context) {
        return Filemanager.getCurrentViewerPath(context);
    }

    private String getPrefCollectionId(Context context) {
        RWViewerLog.d(TAG, " getPrefCollectionId >>>>>>>>>>>>>>> ");
        // Collection data lives in its own preferences file, separate from the login token.
        SharedPreferences preferences = context.getSharedPreferences("viewer_collection_pref", Context.MODE_PRIVATE);
        String collectionId = preferences.getString("viewer_collection_id", null);
        RWViewerLog.d(TAG, " getPrefCollectionId >>>>>>>>>>>>>>> viewer_collection_id " + collectionId);
        return collectionId;
    }

    private String getPrefRWToken(Context context) {
        RWViewerLog.d(TAG, " getPrefRWToken >>>>>>>>>>>>>>> ");
        // The result is null when no token was ever saved, or after logout.
        SharedPreferences preferences = context.getSharedPreferences("viewer_login_pref", Context.MODE_PRIVATE);
        String rwToken = preferences.getString("viewer_rw_token", null);
        RWViewerLog.d(TAG, " getPrefRWToken >>>>>>>>>>>>>>> rwtoken " + rwToken);
        return rwToken;
    }

    private String getPrefCollectionToken(Context context) {
        RWViewerLog.d(TAG, " getPrefCollectionToken >>>>>>>>>>>>>>> ");
        SharedPreferences preferences = context.getSharedPreferences("viewer_collection_pref", Context.MODE_PRIVATE);
        String token = preferences.getString("viewer_collection_token", null);
        RWViewerLog.d(TAG, " getPrefCollectionToken >>>>>>>>>>>>>>> token " + token);
        return token;
    }

    private void savePrefCollectionToken(Context context, String token, String collectionId) {
        SharedPreferences preferences = context.getSharedPreferences("viewer_collection_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Token and id go into one commit, so they change together. commit writes synchronously,
        // so a read right after this sees both.
        editor.putString("viewer_collection_token", token);
        editor.putString("viewer_collection_id", collectionId);
        editor.commit();
    }

    /**
     * @returns the token used for login verification of collection user
     */
    public String getCollectionToken(Context context) {
        RWViewerLog.d(TAG, " getCollectionToken >>>>>>>>>>>>>>> ");
        String token = getPrefCollectionToken(context);
        RWViewerLog.d(TAG, " getCollectionToken >>>>>>>>>>>>>>> token " + token);
        return token;
    }

    /**
     * @returns the id of the collection user
     */
    public String getCollectionId(Context context) {
        RWViewerLog.d(TAG, " getCollectionId >>>>>>>>>>>>>>> ");
        String collectionId = getPrefCollectionId(context);
        RWViewerLog.d(TAG, " getCollectionId >>>>>>>>>>>>>>> collectionId " + collectionId);
        return collectionId;
    }

    /**
     * @param context object
     */
    public String getRWToken(Context context) {
        RWViewerLog.d(TAG, " getRWToken >>>>>>>>>>>>>>> ");
        // The in-memory token is preferred; without it, the stored one is read. A result of null
        // means neither is set.
        String rwToken = RWToken;
        if (rwToken == null) {
            rwToken = getPrefRWToken(context);
        }
        RWViewerLog.d(TAG, " getRWToken >>>>>>>>>>>>>>> rwToken " + rwToken);
        return rwToken;
    }

    /**
     * Delete old volume Function
     * user can set any number of days old file to be deleted.
     *
     * @param DAYSTODELETE
     */
    public int OldVolumesDAYSTODELETE = 7;

    public void deleteOldVolumes(int DAYSTODELETE) {
        // ViewerClass.deleteOldVolumes takes no argument here. The day count is recorded in
        // OldVolumesDAYSTODELETE, default 7, before the call.
        OldVolumesDAYSTODELETE = DAYSTODELETE;
        ViewerClass.getInstance().deleteOldVolumes();
    }

    private void loadProfileObj(Context mContext) {
        AsyncProfileLoader loadprofile = new AsyncProfileLoader(mContext);
        loadprofile.execute();
    }

    /**
     * Launches Downloadmanager
     */

    public void opendownloadManager(Context mContext) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so mContext should be an Activity. Android requires
        // that flag when an activity is started from other contexts.
        mContext.startActivity(new Intent(mContext, DownloadServiceActivity.class));
    }

    /**
     * Open Epub/PDF Viewer
     *
     * @param fileUri
     * @param bookname
     * @param isReadingModePreview
     * @usage call getInstance().openViewer(mContext, FILE_TYPE, VOLUME_ID, false)
     */

    public void openViewer(Context mContext, String fileUri, String bookname, Boolean isReadingModePreview) {
        // The profile load is started only for a logged-in user, and before the viewer activity is
        // launched.
        if (Helper.getRWToken(mContext) != null) {
            loadProfileObj(mContext);
        }
        // fileUri carries the type, "pdf" or "epub", compared ignoring case. Any other value opens
        // nothing. bookname is sent as the volume id.
        if (fileUri.equalsIgnoreCase("pdf")) {
            final Intent intent = new Intent(mContext, PdfViewerActivity.class);
            // isReadingModePreview is unboxed here, so it must not be null.
            if (isReadingModePreview) {
                intent.putExtra("readingmode", "preview");
            }
            intent.putExtra("volume_id", bookname);
            // viewer_type "SD" is added only when the native library check fails; otherwise the
            // extra is absent.
            if (!getInstance().isSoExists())
                intent.putExtra("viewer_type", "SD");
            mContext.startActivity(intent);
        } else if (fileUri.equalsIgnoreCase("epub")) {
            final Intent intent = new Intent(mContext, EpubViewerActivity.class);
            if (isReadingModePreview) {
                intent.putExtra("readingmode", "preview");
            }
            intent.putExtra("volume_id", bookname);
            mContext.startActivity(intent);
        }

    }

    /**
     * Logout .
     *
     * @usage call getInstance().dologout(mContext)
     */

    public void dologout(Context mContext) {
        RWViewerLog.d(TAG, " dologout >>>>>>>>>>>>>>> ");
        // clear() removes every key in viewer_login_pref, not only the token. The collection token
        // and id in viewer_collection_pref are kept.
        clearPrefRWToken(mContext);
        UserProfileLoader.clear_email();
    }

    /**
     * Store the authtoken for download purpose
     *
     * @usage call getInstance().dologin(mContext, token)
     */

    public void dologin(Context mContext, String token) {
        RWViewerLog.d(TAG, " dologin >>>>>>>>>>>>>>> token " + token);
        // The cached token is cleared so that getRWToken falls back to the preference saved next.
        // The token is stored and the old email cleared before the profile load starts.
        getInstance().RWToken = null;
        savePrefRWToken(mContext, token);
        UserProfileLoader.clear_email();
        loadProfileObj(mContext);
    }

    public void saveCollectionData(Context mContext, String token, String collectionId) {
        RWViewerLog.d(TAG, " saveCollectionData >>>>>>>>>>>>>>> token " + token);
        savePrefCollectionToken(mContext, token, collectionId);
    }

    private void clearPrefRWToken(Context context) {
        RWViewerLog.d(TAG, " clearPrefRWToken >>>>>>>>>>>>>>> ");
        SharedPreferences preferences = context.getSharedPreferences("viewer_login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    private void savePrefRWToken(Context context, String rwToken) {
        RWViewerLog.d(TAG, " savePrefRWToken >>>>>>>>>>>>>>> rwtoken " + rwToken);
        SharedPreferences preferences = context.getSharedPreferences("viewer_login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences treats putString with null as a removal, so dologin(context, null)
        // leaves no stored token.
        editor.putString("viewer_rw_token", rwToken);
        editor.commit();
    }

    /**
     * get current user email address,
     *
     * @returns mail id
     */

    public String getuser_email(Context mContext) {
        // An empty string, not null, is returned when no token is held.
        String email = "";
        String token = getInstance().getRWToken(mContext);
        if (token != null) {
            email = UserProfileLoader.get_email_adress();
        }
        return email;
    }

    /**
     * Download the epaper for viewing
     *
     * @param productcode
     * @param productname
     * @param productsize
     * @param productURL
     * @param productImageURL
     * @param ProductPrice
     * @param ProductFreePaid
     * @param productFilter
     * @param productDetails
     * @usage call getInstance().downloadViewer(productcode, productname, productsize, productURL, productImageURL, productPrice, productFreePaid, productFilter, productDetails)
     */

    public void downloadViewer(String productcode, String productname, boolean productsize, String productURL, String productImageURL, String ProductPrice, String ProductFreePaid, String productFilter, String productDetails) {
        RWViewerLog.d(TAG + " downloadViewer");
        // Without the native library this call does nothing and reports nothing. The sixth
        // argument is fixed to true here, while dispatchVolumeToDB lets the caller choose it.
        if (getInstance().isSoExists()) {
            ViewerClass.dispatch_jobs(productcode, productname, productsize, productURL, productImageURL, true, ProductPrice, ProductFreePaid, productFilter, productDetails);
        }
    }

    /**
     * To dispatch volume details to db
     *
     * @param productCode
     * @param productName
     * @param productSize
     * @param productUrl
     * @param productImageUrl
     * @param isBlockDownload
     * @param productPrice
     * @param productFreePaid
     * @param productFilter
     * @param productDetails
     * @usage call getInstance().dispatchVolumeToDB(productCode, productName, productSize, productUrl, productImageUrl, isBlockDownload, productPrice, productFreePaid, productFilter, productDetails)
     */
    public void dispatchVolumeToDB(String productCode, String productName, boolean productSize, String productUrl, String productImageUrl,
                                   boolean isBlockDownload, String productPrice, String productFreePaid, String productFilter, String productDetails) {
        RWViewerLog.d(TAG + " dispatchVolumeToDB");
        ViewerClass.dispatchVolumeToDB(productCode, productName, productSize, productUrl, productImageUrl, isBlockDownload, productPrice, productFreePaid, productFilter, productDetails);
    }

    /**
     * getLastreads
     * get an arraylist of last reads.
     *
     * @return Arraylist<LastReadDocuments>
     */

    public ArrayList<Document> getLastreads(Context mContext) {
        LastReads lastreads = new LastReads(mContext);
        return lastreads.getlastreads();
    }

    /**
     * Delete viewer files
     * to delete all downloaded files attach from viewerports
     */

    public void deleteViewerData(Context context) {
        // Only the children are deleted; the viewer directory itself stays.
        File internalDirectory = new File(Filemanager.getCurrentViewerPath(context));
        if (internalDirectory.exists()) {
            for (String temp : internalDirectory.list()) {
                File target = new File(internalDirectory, temp);
                Helper.deleteDir(target);
            }
        }
        // Files go first, then Document records, then download service data. A failure in the last
        // step is logged and swallowed, so the earlier deletions stand.
        ArrayList<Document> documentArrayList = Document.getAllDocuments();
        if (documentArrayList != null)
            for (int i = 0; i < documentArrayList.size(); i++) {
                documentArrayList.get(i).delete();
            }
        try {
            DBDownloadService dbDownloadService = new DBDownloadService();
            dbDownloadService.deletedata();
        } catch (Exception e) {
            RWViewerLog.e(TAG, " Exception >>>>>>> message " + e.getMessage());
        }

    }

    /**
     * Delete viewer files
     * @param array of string of id
     */

    public void deleteViewerData(ArrayList<String> productCodeList){
        ViewerClass.last_read_delete(productCodeList);
    }

    /**
     * @return path of the viewer .so library, or null if it does not exist
     */

    public String getSoPath() {
        if (getInstance().isSoExists()) {
            // The save area string is joined directly to the file name, so it must end with a
            // separator. For example, "/a/so/" gives "/a/so/libmupdf_java.so".
            return Filemanager.getViewerSOSaveArea(mContext) + "libmupdf_java.so";
        } else {
            return null;
        }
    }

    /**
     * check .so exist or not
     * This function check for .so ,which is mandatory for viewing pdf.
     */

    public Boolean isSoExists() {
        // The result is true when the library file is in the viewer save area, or when
        // System.loadLibrary finds it on the normal library path. It is false only when loading
        // throws an Error such as UnsatisfiedLinkError. A successful load stays in effect for the
        // whole process.
        Boolean soExist = true;
        String libName = "mupdf_java";
        String libPath = Filemanager.getViewerSOSaveArea(mContext) + "lib" + libName + ".so";
        // A file in the save area counts as present without being loaded.
        if (new File(libPath).exists()) {
            return true;
        }
        try {
            if (new File(libPath).exists()) {
                RWViewerLog.d(TAG, "libName " + "/system/lib/" + libName + " file not exists");
                System.load(libPath);
            } else {
                RWViewerLog.d(TAG, "libPath1 " + libName + " file not exists");
                System.loadLibrary(libName);
            }

        } catch (Error e) {
            soExist = false;
        }
        return soExist;
    }

    public boolean canDownloadVolume() {
        // Downloading is allowed exactly when the native library check passes.
        return getInstance().isSoExists();
    }

    public Boolean isEnabledClipbook() {
        // The in-memory flag wins only when it is true. When it is false, the stored preference
        // decides. With the default false, a clipbook enabled in an earlier run stays enabled
        // until enableClipbook(false) is called.
        if (_isEnabledClipbook) {
            return _isEnabledClipbook;
        } else {
            return sharePrefManager.getKeyBoolean(IS_CLIPBOOK_ENABLED_PREF_NAME);
        }
    }

    public Boolean isEnabledClip() {
        // _isEnabledClip starts true, so the stored preference is read only after
        // enableClip(false) in this process. A false stored by an earlier run is not seen after a
        // restart.
        if (_isEnabledClip) {
            return _isEnabledClip;
        } else {
            return sharePrefManager.getKeyBoolean(IS_CLIP_ENABLED_PREF_NAME);
        }
    }

    /**
     * To enable the clipbook feature for users
     *
     * @param boolValue
     */

    public void enableClipbook(boolean boolValue) {
        Viewerlib.getInstance()._isEnabledClipbook = boolValue;
        sharePrefManager.setKeyBoolean(IS_CLIPBOOK_ENABLED_PREF_NAME, boolValue);
    }

    /**
     * To enable the clip feature for users
     *
     * @param boolValue
     */
    public void enableClip(boolean boolValue) {
        Viewerlib.getInstance()._isEnabledClip = boolValue;
        sharePrefManager.setKeyBoolean(IS_CLIP_ENABLED_PREF_NAME, boolValue);
    }

    /**
     * Open Clips
     *
     * @param mContext
     * @param productCode
     */
    public void openClip(Context mContext, String productCode) {
        Intent intent = new Intent(mContext, RWClipGalleryActivity.class);
        // productCode is sent as the clip id.
        intent.putExtra("clip_id", productCode);
        mContext.startActivity(intent);
    }

    private Boolean HDViewerEnabled = false;
    private Boolean ShowHDButton = true;

    public Boolean getHDViewerEnabled() {
        // The HD viewer flag follows the same rule: a true field wins, and a false field defers to
        // the stored preference.
        return !HDViewerEnabled ? sharePrefManager.getKeyBoolean(HDViewerEnabled_PREF_NAME) : HDViewerEnabled;
    }

    public Boolean IsShowingHDButton() {
        Boolean localHDViewerEnabled = getInstance().getHDViewerEnabled();
        // The button is hidden whenever the HD viewer is off, whatever the button setting.
        // ShowHDButton starts true, so the stored button preference is read only after
        // setShowingHDButton(false).
        if (localHDViewerEnabled) {
            return !ShowHDButton ? sharePrefManager.getKeyBoolean(SHOW_HDBUTTON_PREF_NAME) : ShowHDButton;
        } else {
            return false;
        }
    }

    /**
     * Enable the HD viewer
     */
    public void setHDViewerEnabled(boolean HDViewerEnabled) {
        getInstance().HDViewerEnabled = HDViewerEnabled;
        sharePrefManager.setKeyBoolean(HDViewerEnabled_PREF_NAME, HDViewerEnabled);
    }

    /**
     * Show the HD button
     */
    public void setShowingHDButton(boolean ShowHDButton) {
        getInstance().ShowHDButton = ShowHDButton;
        sharePrefManager.setKeyBoolean(SHOW_HDBUTTON_PREF_NAME, ShowHDButton);
    }


    public String getEpaperURL() {
        // A non-null field wins, and null falls back to the stored string. The setters write both.
        return epaperURL == null ? sharePrefManager.getStringKey(EPAPER_URL_PREF_NAME) : epaperURL;
    }

    /**
     * Enter the URL of your epaper
     *
     * @param epaperURL
     */

    public void setEpaperURL(String epaperURL) {
        getInstance().epaperURL = epaperURL;
        sharePrefManager.setKeyString(EPAPER_URL_PREF_NAME, epaperURL);
    }

    public String getAppName() {
        // appName starts as "Paperview", so the stored name is read only after setAppName(null).
        return appName == null ? sharePrefManager.getStringKey(APP_NAME_PREF_NAME) : appName;
    }

    /**
     * Set App name
     *
     * @param appName
     * @usage call getInstance().setAppName(appName)
     */

    public void setAppName(String appName) {
        getInstance().appName = appName;
        sharePrefManager.setKeyString(APP_NAME_PREF_NAME, appName);
    }

    public String getPostApiBase() {
        // Precedence here is the reverse of the other getters. Any stored value, even an empty
        // string, wins over the field, and POST_API_BASE is used only while nothing has been
        // stored.
        return Servers.url(sharePrefManager.getStringKey(POST_API_PREF_NAME) != null ? sharePrefManager.getStringKey(POST_API_PREF_NAME) : POST_API_BASE);
    }

    /**
     * Set Post api base
     * Base url of the content server
     *
     * @param postApiBase
     * @usage call getInstance().setPostApiBase(postApiBase)
     */
    public void setPostApiBase(String postApiBase) {
        POST_API_BASE = postApiBase;
        sharePrefManager.setKeyString(POST_API_PREF_NAME, POST_API_BASE);
    }

    public String getGuestGetApiBase() {
        // Same rule as getPostApiBase: a stored value wins, and the field is the fallback.
        return Servers.url(sharePrefManager.getStringKey(GUEST_GET_API_PREF_NAME) != null ? sharePrefManager.getStringKey(GUEST_GET_API_PREF_NAME) : GUEST_GET_API_BASE);
    }

    /**
     * Set Guest Get api base
     * Base url of the content server for guest user that use sdk
     *
     * @param guestGetApiBase
     * @usage call getInstance().setGuestGetApiBase(guestGetApiBase)
     */
    public void setGuestGetApiBase(String guestGetApiBase) {
        GUEST_GET_API_BASE = guestGetApiBase;
        sharePrefManager.setKeyString(GUEST_GET_API_PREF_NAME, GUEST_GET_API_BASE);
    }

    public String getLoggedinGetApiBase() {
        // Same rule as getPostApiBase: a stored value wins, and the field is the fallback.
        return Servers.url(sharePrefManager.getStringKey(LOGGEDIN_GET_API_PREF_NAME) != null ? sharePrefManager.getStringKey(LOGGEDIN_GET_API_PREF_NAME) : LOGGEDIN_GET_API_BASE);
    }

    /**
     * Set Loggedin Get api base
     * Base url of the content server for loggedin user that use sdk
     *
     * @param loggedinGetApiBase
     * @usage call getInstance().setLoggedinGetApiBase(loggedinGetApiBase)
     */
    public void setLoggedinGetApiBase(String loggedinGetApiBase) {
        LOGGEDIN_GET_API_BASE = loggedinGetApiBase;
        sharePrefManager.setKeyString(LOGGEDIN_GET_API_PREF_NAME, LOGGEDIN_GET_API_BASE);
    }

    private Class mLoginClass;

    public Class getLoginClass() {
        if (mLoginClass == null) {
            try {
                // The class is resolved lazily from the stored class name and then cached. If the
                // name cannot be found, the field stays null and the lookup is retried on each
                // call.
                String loginClassName = sharePrefManager.getStringKey(LOGIN_CLASS_PREF_NAME);
                if (loginClassName != null) {
                    mLoginClass = Class.forName(loginClassName);
                }
            } catch (ClassNotFoundException e) {
                mLoginClass = null;
            }
        }
        return mLoginClass;
    }

    /**
     * Set Login Class
     * Active view for login window
     *
     * @param LoginClass
     * @usage call getInstance().setLoginClass(LoginClass.class)
     */

    public void setLoginClass(Class LoginClass) {
        // LoginClass must not be null, since its name is taken for storage.
        mLoginClass = LoginClass;
        // stored by name so that getLoginClass can resolve it with Class.forName
        sharePrefManager.setKeyString(LOGIN_CLASS_PREF_NAME, mLoginClass.getName());
    }

    private Boolean IsLoginEnabled = true;

    public Boolean getLoginEnabled() {
        // IsLoginEnabled starts true, so the stored preference is read only after
        // setLoginEnabled(false).
        return !IsLoginEnabled ? sharePrefManager.getKeyBoolean(IS_LOGIN_ENABLED_PREF_NAME) : IsLoginEnabled;
    }

    /**
     * Set Login enabled
     * To show/hide login option
     *
     * @param ShowLogin
     * @usage call getInstance().setLoginEnabled(true/false)
     */
    public void setLoginEnabled(boolean ShowLogin) {
        getInstance().IsLoginEnabled = ShowLogin;
        sharePrefManager.setKeyBoolean(IS_LOGIN_ENABLED_PREF_NAME, ShowLogin);
    }

    public String getEpaperBannerAdsId() {
        return epaperBannerAdsId == null ? sharePrefManager.getStringKey(EPAPER_BANNER_AD_ID_PREF_NAME) : epaperBannerAdsId;
    }

    /**
     * Set Epaper Banner Ads ID
     * Adds ID to show on book library
     *
     * @param epaperBannerAdsId
     * @usage call getInstance().setEpaperBannerAdsId(ADS_ID)
     */
    public void setEpaperBannerAdsId(String epaperBannerAdsId) {
        getInstance().epaperBannerAdsId = epaperBannerAdsId;
        sharePrefManager.setKeyString(EPAPER_BANNER_AD_ID_PREF_NAME, epaperBannerAdsId);
    }

    public String getEpaperInterstitialAdsId() {
        return epaperInterstitialAdsId == null ? sharePrefManager.getStringKey(EPAPER_INTERSTISTIAL_AD_ID_PREF_NAME) : epaperInterstitialAdsId;
    }

    /**
     * Set Epaper Interstitial Ads ID
     * Adds ID to show fullscreen banner
     *
     * @param epaperInterstitialAdsId
     * @usage call getInstance().setEpaperInterstitialAdsId(ADS_ID)
     */
    public void setEpaperInterstitialAdsId(String epaperInterstitialAdsId) {
        getInstance().epaperInterstitialAdsId = epaperInterstitialAdsId;
        sharePrefManager.setKeyString(EPAPER_INTERSTISTIAL_AD_ID_PREF_NAME, epaperInterstitialAdsId);
    }

    public String getClientAnalyticsId() {
        return clientAnalyticsId == null ? sharePrefManager.getStringKey(ANALYTICS_ID_PREF_NAME) : clientAnalyticsId;
    }

    /**
     * Set client Analytics ID
     * This is optional
     *
     * @usage call getInstance().setAnalyticsId()
     */

    public void setAnalyticsId(Context mContext, String clientAnalyticsId) {
        getInstance().clientAnalyticsId = clientAnalyticsId;
        // The field is assigned before Analytics.initialize, so getClientAnalyticsId returns the
        // new id during and after that call. The preference is written last.
        Analytics.initialize(mContext);
        sharePrefManager.setKeyString(ANALYTICS_ID_PREF_NAME, clientAnalyticsId);
    }

    public String getMasterAnalyticsId() {
        return masterAnalyticsId == null ? sharePrefManager.getStringKey(MASTER_ANALYTICS_ID_PREF_NAME) : masterAnalyticsId;
    }

    /**
     * Set Master Analytics ID
     * For viewerport integration
     *
     * @usage call getInstance().setMasterAnalyticsId()
     */

    public void setMasterAnalyticsId(Context mContext, String masterAnalyticsId) {
        getInstance().masterAnalyticsId = masterAnalyticsId;
        // The field is assigned before Analytics.initialize, so getMasterAnalyticsId already
        // returns the new id during that call. The preference is written last.
        Analytics.initialize(mContext);
        sharePrefManager.setKeyString(MASTER_ANALYTICS_ID_PREF_NAME, masterAnalyticsId);
    }

    private boolean enableWebpPNG = false;

    /**
     * This flag is kept only in memory and never stored, so it resets to false in each new
     * process. The same holds for the JPG flag and the snack bar flag.
     */
    public Boolean getEnableWebpPNG() {
        return enableWebpPNG;
    }


    /**
     * Enable Webp as Image
     * For png Conversation only
     *
     * @usage call getInstance().setEnableWebpPNG(true/False)
     */
    public void setEnableWebpPNG(boolean EnableWebpPNG) {
        getInstance().enableWebpPNG = EnableWebpPNG;
    }

    private boolean enableWebpJPG = false;

    public Boolean getEnableWebpJPG() {
        return enableWebpJPG;
    }

    /**
     * Enable Webp as Image
     * For jpg Conversation only
     *
     * @usage call getInstance().setEnableWebpJPG(true/False)
     */
    public void setEnableWebpJPG(boolean EnableWebpJPG) {
        getInstance().enableWebpJPG = EnableWebpJPG;
    }

    private boolean showSlowNetworkSnackBar = true;

    public boolean getShowSlowNetworkSnackBar() {
        return showSlowNetworkSnackBar;
    }

    /**
     * Show Snack bar message when network is too slow
     * When user is on file/book library screen
     *
     * @usage call getInstance().setShowSlowNetworkSnackBar(true/False)
     */
    public void setShowSlowNetworkSnackBar(boolean boolValue) {
        getInstance().showSlowNetworkSnackBar = boolValue;

    }

    private boolean showBannerAd = true;

    public Boolean getShowBannerAd() {
        // The same true-wins rule applies. showBannerAd starts true, so a stored false from an
        // earlier run is read only after setShowBannerAd(false).
        return !getInstance().showBannerAd ? sharePrefManager.getKeyBoolean(SHOW_BANNER_AD_PREF_NAME) : showBannerAd;
    }

    /**
     * Show Banner Ad
     * Ads to show when reading
     *
     * @usage call getInstance().setShowBannerAd(true/False)
     */
    public void setShowBannerAd(Boolean boolValue) {
        // boolValue is unboxed into a boolean field, so null is not accepted.
        getInstance().showBannerAd = boolValue;
        sharePrefManager.setKeyBoolean(SHOW_BANNER_AD_PREF_NAME, boolValue);

    }


    private boolean showInterstistialAd = true;

    public Boolean getShowInterstistiallAd() {
        // showInterstistialAd starts true, so a stored false from an earlier run is read only
        // after setShowInterstistialAd(false).
        return !getInstance().showInterstistialAd ? sharePrefManager.getKeyBoolean(SHOW_INTERSTITIAL_AD_PREF_NAME) : showInterstistialAd;
    }

    /**
     * Show Interstititial Ad
     * Full screen Ads to show when reading
     *
     * @usage call getInstance().setShowInterstistialAd(true/False)
     */
    public void setShowInterstistialAd(Boolean boolValue) {
        // boolValue is unboxed into a boolean field, so null is not accepted.
        getInstance().showInterstistialAd = boolValue;
        sharePrefManager.setKeyBoolean(SHOW_INTERSTITIAL_AD_PREF_NAME, boolValue);

    }

    public int interstitial_ad_per_volume = 10;

    public int getInterstitialAdPerVolume (){
        // Zero in the field means unset and falls through to the stored int. The defaults are 10
        // ads per volume, 90 seconds and 2 swipes for the sibling getters. After a setter call
        // with 0, the getter reads the stored value instead.
        return interstitial_ad_per_volume == 0 ? sharePrefManager.getKeyInt(INTERSTISTIAL_AD_PER_VOLUME_PREF_NAME) : interstitial_ad_per_volume;
    }

    /**
     * Interstitial Ads per volume
     * How many ads show per volume
     *
     * @usage call getInstance().setInterstitialAdPerVolume(number)
     */
    public void setInterstitialAdPerVolume(int interstitial_ad_per_volume){
        getInstance().interstitial_ad_per_volume = interstitial_ad_per_volume;
        // When this is called on the singleton, as in the usage line, this and getInstance() are
        // the same object, so the stored value matches the field.
        sharePrefManager.setKeyInt(INTERSTISTIAL_AD_PER_VOLUME_PREF_NAME, this.interstitial_ad_per_volume);
    }

    public int interstitial_ad_after_seconds = 90;

    public int getInterstitialAdAfterSeconds(){
        return interstitial_ad_after_seconds == 0 ? sharePrefManager.getKeyInt(INTERSTISTIAL_AD_AFTER_SECONDS_PREF_NAME) : interstitial_ad_after_seconds;
    }
    /**
     * Interstitial Ads after x seconds
     * Seconds of reading before an ad is shown
     *
     * @usage call getInstance().setInterstitialAdAfterSeconds(seconds)
     */

    public void setInterstitialAdAfterSeconds(int interstitial_ad_after_seconds){
        getInstance().interstitial_ad_after_seconds = interstitial_ad_after_seconds;
        sharePrefManager.setKeyInt(INTERSTISTIAL_AD_AFTER_SECONDS_PREF_NAME, this.interstitial_ad_after_seconds);
    }

    public int interstitial_ad_after_swipe = 2;

    public int getInterstitialAdAfterSwipe(){
        // The readers take the page number modulo this count, so it is at least 1.
        return Math.max(1, interstitial_ad_after_swipe == 0 ? sharePrefManager.getKeyInt(INTERSTISTIAL_AD_AFTER_SWIPE_PREF_NAME) : interstitial_ad_after_swipe);
    }
    /**
     * Interstitial Ads after x swipes
     * Swipes before an ad is shown
     *
     * @usage call getInstance().setInterstitialAdAfterSwipe(swipes)
     */

    public void setInterstitialAdAfterSwipe(int interstitial_ad_after_swipe){
        getInstance().interstitial_ad_after_swipe = interstitial_ad_after_swipe;
        sharePrefManager.setKeyInt(INTERSTISTIAL_AD_AFTER_SWIPE_PREF_NAME, this.interstitial_ad_after_swipe);
    }


    private Boolean ratingEnabled = false;


    public Boolean getRatingEnabled() {
        // ratingEnabled starts false, so a true stored in an earlier run is honoured on restart.
        return !getInstance().ratingEnabled ? sharePrefManager.getKeyBoolean(IS_RATING_ENABLED_PREF_NAME) : ratingEnabled;
    }

    /**
     * Rating Enabled
     * To show/hide the rating window
     *
     * @usage call getInstance().setRatingEnabled(true/False)
     */
    public void setRatingEnabled(Boolean boolValue) {
        getInstance().ratingEnabled = boolValue;
        sharePrefManager.setKeyBoolean(IS_RATING_ENABLED_PREF_NAME, boolValue);
    }

    private Boolean infiniteEnableTracking = false;
    /**
     * Enable the tracking of the user reading data
     *
     * @usage call getInstance().setInfiniteEnableTracking( true / false )
     */

    public Boolean getInfiniteEnableTracking() {
        // infiniteEnableTracking starts false, so a true stored in an earlier run is honoured on
        // restart.
        return !getInstance().infiniteEnableTracking ? sharePrefManager.getKeyBoolean(INFINITE_ENABLE_TRACKING_PREF_NAME) : infiniteEnableTracking;
    }

    public void setInfiniteEnableTracking(Boolean infiniteEnableTracking) {
        getInstance().infiniteEnableTracking = infiniteEnableTracking;
        sharePrefManager.setKeyBoolean(INFINITE_ENABLE_TRACKING_PREF_NAME, infiniteEnableTracking);
    }

    public int infiniteTrackReadAfterSeconds = 10;

    public int getInfiniteTrackReadAfterSeconds() {
        // Zero in the field defers to the stored int. The default starts tracking 10 seconds after
        // a book is opened.
        return infiniteTrackReadAfterSeconds == 0 ? sharePrefManager.getKeyInt(INFINITE_TRACK_READ_AFTER_SECONDS_PREF_NAME) : infiniteTrackReadAfterSeconds;
    }

    /**
     * Delay track function by N seconds
     * No. of seconds after which tracking will start ...
     * for example, if value of this variable is 10 seconds
     * then after user opens the book, infinite track will
     * be called after 10 seconds.
     *
     * @usage call getInstance().setInfiniteTrackReadAfterSeconds(N)
     */
    public void setInfiniteTrackReadAfterSeconds(int infiniteTrackReadAfterSeconds) {
        getInstance().infiniteTrackReadAfterSeconds = infiniteTrackReadAfterSeconds;
        sharePrefManager.setKeyInt(INFINITE_TRACK_READ_AFTER_SECONDS_PREF_NAME, this.infiniteTrackReadAfterSeconds);
    }


    private Boolean infiniteReadingOnWL = false;

    public Boolean getInfiniteReadingOnWL() {
        // infiniteReadingOnWL starts false, so a true stored in an earlier run is honoured on
        // restart.
        return !getInstance().infiniteReadingOnWL ? sharePrefManager.getKeyBoolean(INFINITE_READING_ON_WL_PREF_NAME) : infiniteReadingOnWL;
    }

    /**
     * Sets whether the user will be reading on a white label.
     * If users are reading on any white label then this property needs to be set to 'true',
     * otherwise it needs to be 'false'
     *
     * @param infiniteReadingOnWL
     * @usage setInfiniteReadingOnWL( true / false )
     */
    public void setInfiniteReadingOnWL(Boolean infiniteReadingOnWL) {
        getInstance().infiniteReadingOnWL = infiniteReadingOnWL;
        sharePrefManager.setKeyBoolean(INFINITE_READING_ON_WL_PREF_NAME, infiniteReadingOnWL);
    }

    /**
     * @return infiniteWLUserAuth
     */
    public String getInfiniteWLUserAuth() {
        // A null field defers to the stored key.
        return infiniteWLUserAuth == null ? sharePrefManager.getStringKey(INFINITE_WL_USER_AUTH_PREF_NAME) : infiniteWLUserAuth;
    }

    private String infiniteWLUserAuth = null;
    /**
     * Key that is required for users that are associated with any
     * institution and enabled for Infinite
     *
     * @param infiniteWLUserAuth
     * @usage setInfiniteWLUserAuth("THE KEY")
     */
    public void setInfiniteWLUserAuth(String infiniteWLUserAuth) {
        getInstance().infiniteWLUserAuth = infiniteWLUserAuth;
        sharePrefManager.setKeyString(INFINITE_WL_USER_AUTH_PREF_NAME, this.infiniteWLUserAuth);
    }

    /**
     * @return {@link String}
     */
    public String getInfiniteInstitutionReference() {
        return infiniteInstitutionReference == null ? sharePrefManager.getStringKey(INFINITE_INSTITUTION_REFERENCE_PREF_NAME) : infiniteInstitutionReference;
    }

    /**
     * This starts non-null, so the stored reference is read only after it is set to null.
     */
    private String infiniteInstitutionReference = "ralvotor";
    /**
     * The institutional reference for the client side.
     * This is optional property, which can be changed as per business requirement
     *
     * @param infiniteInstitutionReference
     * @usage setInfiniteInstitutionReference("Institutional Reference")
     */
    public void setInfiniteInstitutionReference(String infiniteInstitutionReference) {
        getInstance().infiniteInstitutionReference = infiniteInstitutionReference;
        sharePrefManager.setKeyString(INFINITE_INSTITUTION_REFERENCE_PREF_NAME, this.infiniteInstitutionReference);
    }

    /**
     * Start Download manager Service
     */
    public void startDownloadService() {
        ViewerClass.start_jobs();
    }

    /**
     * Stop Download manager Service
     */
    public void stopDownloadService() {
        ViewerClass.stop_jobs();
    }
}
