package com.google.android.exoplayer2;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
