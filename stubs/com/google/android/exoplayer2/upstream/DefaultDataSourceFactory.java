package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, Object listener, DefaultHttpDataSourceFactory baseDataSourceFactory) {
    }
}
