package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer; the content plays alone, with no ads. */
public final class AdsMediaSource extends MediaSource {
    public AdsMediaSource(MediaSource contentMediaSource, DefaultDataSourceFactory dataSourceFactory, ImaAdsLoader adsLoader, ViewGroup adViewGroup) {
        super(contentMediaSource.uri);
    }
}
