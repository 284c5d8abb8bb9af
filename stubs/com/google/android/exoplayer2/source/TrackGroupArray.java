package com.google.android.exoplayer2.source;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public final class TrackGroupArray {
}
