package com.android.viewerlib.utility;

/** The zoom rectangle the readers last reported (setzoomdetails): its left, top, width and height. */
public class ZoomData {
    public static int left, top, width, height;
}
