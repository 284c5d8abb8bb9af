package com.google.android.exoplayer2.util;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public final class MimeTypes {
    public static final String VIDEO_UNKNOWN = "video/x-unknown";

    private MimeTypes() {
    }
}
