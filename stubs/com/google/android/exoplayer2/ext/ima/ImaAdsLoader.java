package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for ExoPlayer's IMA extension (not served; an ad service is not rebuilt): it requests no ads
 * from the ad tag, so its callbacks are never called.
 */
public final class ImaAdsLoader {
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
    private Player player;

    public ImaAdsLoader(Context context, Uri adTagUri) {
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void release() {
        callbacks.clear();
        player = null;
    }
}
