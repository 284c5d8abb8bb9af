package com.google.android.exoplayer2.ext.cast;

/** Part of the stand-in for ExoPlayer's Cast extension: see CastPlayer. */
public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
