package com.google.android.youtube.player;

/** Part of the YouTube player API stand-in: see YouTubePlayerSupportFragment. */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
