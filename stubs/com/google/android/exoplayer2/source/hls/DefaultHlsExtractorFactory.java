package com.google.android.exoplayer2.source.hls;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public final class DefaultHlsExtractorFactory {
}
