package com.google.ads.interactivemedia.v3.api.player;

/** Plain stand-in for the IMA SDK's playback progress (not served; an ad service is not rebuilt). */
public class VideoProgressUpdate {
    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }
}
