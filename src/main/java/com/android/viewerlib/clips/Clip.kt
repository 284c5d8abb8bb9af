package com.android.viewerlib.clips

import android.graphics.Point
import android.graphics.Rect

/** The zoomed patch of the page on display (its area and the zoomed view size), read when a clip is cropped. */
object Clip {
    var patchArea: Rect? = null
    var mPatchViewSize: Point? = null
}
