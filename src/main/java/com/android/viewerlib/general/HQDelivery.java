package com.android.viewerlib.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.downloadmanager.PathHelper;
import com.android.viewerlib.utility.RWViewerLog;
import com.artifex.mupdfdemo.MuPDFCore;

import java.io.File;

/**
 * High-quality patches of a zoomed page, drawn by the renderer from the page's own PDF. One renderer core is kept
 * open for the page last asked; doDestroyCore closes it (the readers call it on every page change).
 */
public class HQDelivery {
    private static final String TAG = "com.android.viewerlib.general.HQDelivery";
    private static MuPDFCore core;
    private static String corePath;

    /** The part patchArea of the page drawn at patchViewSize, or null while the page's PDF is missing or unreadable. */
    public static synchronized Bitmap load(Context context, int pagenum, Rect patchArea, Point patchViewSize) {
        File pdf = PathHelper.checkFileExist(context, PathHelper.getPerPdfPath(CurrentVolume.getVolumeId(), pagenum));
        if (pdf == null || patchArea == null || patchArea.isEmpty())
            return null;
        try {
            if (core == null || !pdf.getPath().equals(corePath)) {
                doDestroyCore();
                core = new MuPDFCore(context, pdf.getPath());
                corePath = pdf.getPath();
            }
            return core.drawPage(0, patchViewSize.x, patchViewSize.y, patchArea.left, patchArea.top, patchArea.width(), patchArea.height());
        } catch (Exception | OutOfMemoryError e) {
            RWViewerLog.d(TAG, "load page " + pagenum + " failed " + e.getMessage());
            return null;
        }
    }

    public static synchronized void doDestroyCore() {
        if (core != null)
            core.onDestroy();
        core = null;
        corePath = null;
    }
}
