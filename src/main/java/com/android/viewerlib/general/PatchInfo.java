package com.android.viewerlib.general;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/** A high-quality patch of a page: its bitmap, the zoomed view size it was made for and its area in that view. */
public class PatchInfo {
    public Bitmap bm;
    public Point patchViewSize;
    public Rect patchArea;

    public PatchInfo(Bitmap bm, Point patchViewSize, Rect patchArea) {
        this.bm = bm;
        this.patchViewSize = patchViewSize;
        this.patchArea = patchArea;
    }
}
