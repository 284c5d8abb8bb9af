/*
 * Builds the relative and absolute paths where a volume's downloaded files are kept. Every path is
 * keyed by the volume id: list files (.datav1, .plugin, .sdpagemeta) sit directly in "<id>/", and
 * page files sit in "<id>/data", with thumbnails, plugins, chunks and best-fit images in hidden
 * subfolders. Per-page names come from Helper.hashString of "<id>-<page>" with "MD5", so volume
 * "v1" page 3 uses the hash of "v1-3". A mode of "s" in CurrentVolume switches checkFileExist,
 * createFileDir and getAbsolutePdfPath to cache storage.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.helper.Helper;

import java.io.File;

public class PathHelper {

    private static final String TAG = "com.ralvotor.app.v3.viewer.PathHelper";
    private static String SD_PAGE_META_FILE_NAME = ".sdpagemeta";
    private static String SD_CHUNK_DIR_NAME = ".chunk";
    private static String THUMB_FILE_NAME = ".thumb";
    private static String THUMB_DIR_NAME = ".pounce";

    private static String PDF_FILE_NAME = ".datav1";
    private static String PLUGIN_FILE_NAME = ".plugin";
    private static String PLUGIN_DIR_NAME = ".pluginpounce";
    private static String DATA_DIR_NAME = "/data";
    private static String BESTFIT_DIR_NAME = "/.fit";
    private static String BESTFIT_PORTRAIT_DIR_NAME = "/.p";
    private static String BESTFIT_LANDSCAPE_DIR_NAME = "/.l";

    /**
     * A null mode falls through to the regular save area rather than the cache.
     */
    public static File checkFileExist(Context context, String volume_id) {
        File file;
        if (CurrentVolume.getMode() != null && CurrentVolume.getMode().equals("s"))
            file = Filemanager.checkCacheFileExist(context, volume_id);
        else
            file = Filemanager.checkFileExist(context, volume_id);
        return file;
    }

    /**
     * Uses the same mode switch as checkFileExist to choose between creating the directory in the
     * cache or in the save area.
     */
    public static File createFileDir(Context context, String volume_id) {
        File file;
        if (CurrentVolume.getMode().equals("s"))
            file = Filemanager.createCacheFileDir(context, volume_id);
        else
            file = Filemanager.createFileDir(context, volume_id);
        return file;
    }

    /**
     * For volume "v1" page 3 outside mode "s", this gives the save area followed by "v1/data/" and
     * the hash of "v1-3".
     */
    public static String getAbsolutePdfPath(Context context, String volume_id, int page_num) {
        String path;
        // Here a null mode selects the save area, as in checkFileExist.
        if (CurrentVolume.getMode() != null && CurrentVolume.getMode().equals("s"))

            path = context.getCacheDir() + Helper.getViewerDirectory() + getVolumeDataDirPath(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
        else
            path = Filemanager.getViewerSaveArea(context) + getVolumeDataDirPath(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
        return path;
    }


    /**
     * The directory constants already begin with "/", so this gives "v1/data/.fit/.l" for volume
     * "v1"; the portrait version ends in ".p".
     */
    public static String getBestFitDirLandscape(String volume_id) {
        return getVolumeDataDirPath(volume_id) + BESTFIT_DIR_NAME + BESTFIT_LANDSCAPE_DIR_NAME;
    }

    public static String getBestFitDirPortrait(String volume_id) {
        return getVolumeDataDirPath(volume_id) + BESTFIT_DIR_NAME + BESTFIT_PORTRAIT_DIR_NAME;
    }

    public static String getBestFitPathLandscape(String volume_id, int page_num) {
        return getBestFitDirLandscape(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
    }

    public static String getBestFitPathPortrait(String volume_id, int page_num) {
        return getBestFitDirPortrait(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
    }

    /**
     * The same name is used for the per-page PDF, thumbnail, plugin and best-fit files of a page,
     * so those files are told apart only by their directory.
     */
    public static String getEncryptFilename(String volume_id, int page_num) {
        String filename = volume_id + "-" + page_num;
        return Helper.hashString(filename, "MD5");
    }

    /**
     * The list files for PDFs, plugins and SD metadata all sit directly in a folder named after
     * the volume id.
     */
    public static String getPdfDir(String volume_id) {
        return volume_id;
    }

    public static String getPdfFileName() {
        return PDF_FILE_NAME;
    }

    public static String getPdfPath(String volume_id) {
        return getPdfDir(volume_id) + "/" + getPdfFileName();
    }

    private static String getVolumeDataDirPath(String volume_id) {
        return volume_id + DATA_DIR_NAME;
    }

    /**
     * Always uses the save area, whatever the mode, unlike getAbsolutePdfPath.
     */
    public static String getVolumeDirFullPath(Context context, String volume_id) {
        return Filemanager.getViewerSaveArea(context) + getVolumeDataDirPath(volume_id);
    }

    public static String getPluginDir(String volume_id) {
        return volume_id;
    }

    public static String getPluginFileName() {
        return PLUGIN_FILE_NAME;
    }

    public static String getPluginPath(String volume_id) {
        return getPluginDir(volume_id) + "/" + getPluginFileName();
    }

    public static String getSDDir(String volume_id) {
        return volume_id;
    }

    public static String getSDFileName() {
        return SD_PAGE_META_FILE_NAME;
    }

    public static String getSDPath(String volume_id) {
        return getSDDir(volume_id) + "/" + getSDFileName();
    }

    /**
     * The thumbnail list file sits in the data folder, while the per-page thumbnails go one level
     * deeper in ".pounce".
     */
    public static String getThumbDir(String volume_id) {
        return getVolumeDataDirPath(volume_id);
    }

    public static String getThumbFileName() {
        return THUMB_FILE_NAME;
    }

    public static String getThumbPath(String volume_id) {
        return getThumbDir(volume_id) + "/" + getThumbFileName();
    }

    public static String getPerPdfDir(String volume_id) {
        return getVolumeDataDirPath(volume_id);
    }

    public static String getPerPdfFileName(String volume_id, int page_num) {
        return getEncryptFilename(volume_id, page_num);
    }

    /**
     * Matches the relative part of getAbsolutePdfPath, so a page saved through this path is found
     * there outside mode "s".
     */
    public static String getPerPdfPath(String volume_id, int page_num) {
        return getVolumeDataDirPath(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
    }

    public static String getPerPluginDir(String volume_id) {
        return getVolumeDataDirPath(volume_id) + "/" + PLUGIN_DIR_NAME;
    }

    public static String getPerPluginFileName(String volume_id, int page_num) {
        return getEncryptFilename(volume_id, page_num);
    }

    public static String getPerPluginPath(String volume_id, int page_num) {
        return getPerPluginDir(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
    }

    public static String getPerThumbDir(String volume_id) {
        return getVolumeDataDirPath(volume_id) + "/" + THUMB_DIR_NAME;
    }

    public static String getPerThumbPath(String volume_id, int page_num) {
        return getPerThumbDir(volume_id) + "/" + getEncryptFilename(volume_id, page_num);
    }

    public static String getPerThumbFileName(String volume_id, int page_num) {
        return getEncryptFilename(volume_id, page_num);
    }

    public static String getSDChunkDir(String volume_id) {
        return getVolumeDataDirPath(volume_id) + "/" + SD_CHUNK_DIR_NAME;
    }

    /**
     * Prefixed with Filemanager.getCurrentViewerPath instead of the save area, so this is the only
     * absolute thumbnail path built here.
     */
    public static String getPerpdfThumbFullPath(Context context, String volume_id, int page_num) {
        return Filemanager.getCurrentViewerPath(context) + getPerThumbDir(volume_id) + "/" + getPerThumbFileName(volume_id, page_num);
    }

}
