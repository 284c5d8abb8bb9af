package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/**
 * Plain stand-in for the YouTube Android Player API jar's fragment (not on any registry): that player runs in the
 * YouTube app's service, which cannot be had here, so initializing it answers SERVICE_MISSING, as on a device
 * without the YouTube app.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
