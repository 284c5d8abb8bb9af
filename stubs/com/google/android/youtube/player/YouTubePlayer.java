/*
 * Declares four player calls and the initialize callback; the real interface has many more, such
 * as pause and release.
 */
package com.google.android.youtube.player;

/** Part of the YouTube player API stand-in: see YouTubePlayerSupportFragment. */
public interface YouTubePlayer {
    void cueVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void play();

    int getCurrentTimeMillis();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
