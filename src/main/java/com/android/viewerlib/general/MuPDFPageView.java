package com.android.viewerlib.general;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.viewerlib.activity.PdfViewerActivity;

/** A page of the HD reader: PageView over the page's best-fit bitmap, with patches drawn by the renderer. */
public class MuPDFPageView extends PageView {
    private final int pagenum;

    public MuPDFPageView(PdfViewerActivity activity, Bitmap bitmap, int pagenum, Point parentSize) {
        super(activity, bitmap, pagenum, parentSize);
        this.pagenum = pagenum;
    }

    @Override
    protected void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight) {
        Bitmap patch = HQDelivery.load(getContext(), pagenum, new Rect(patchX, patchY, patchX + patchWidth, patchY + patchHeight), new Point(sizeX, sizeY));
        if (patch != null)
            new Canvas(bm).drawBitmap(patch, 0, 0, null);
    }
}
