package com.android.viewerlib.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.downloadmanager.BestFitDownloader;
import com.android.viewerlib.downloadmanager.PathHelper;

import java.io.File;

/** Hands the readers what is on disk for a page of the current volume: its best-fit image and its thumb. */
public class BestFitDelivery {
    /** The page's best-fit image, or null while it is not generated yet. */
    public static Bitmap load(PdfViewerActivity activity, int pagenum) {
        return BestFitDownloader.CheckImageExist(activity, pagenum) ? BestFitDownloader.getImage(activity, pagenum) : null;
    }

    /** The page's thumb image, or null while it is not downloaded yet. */
    public static Bitmap load_thumb(Context context, int pagenum) {
        File thumb = PathHelper.checkFileExist(context, PathHelper.getPerThumbPath(CurrentVolume.getVolumeId(), pagenum));
        return thumb == null ? null : BitmapFactory.decodeFile(thumb.getPath());
    }
}
