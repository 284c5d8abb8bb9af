package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for ExoPlayer's Cast extension (not served; a cast device is not rebuilt): it reports whether
 * the Cast framework has a session and keeps the queue it is given; it has no device to send it to.
 */
public final class CastPlayer {
    private final CastContext castContext;
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private SessionAvailabilityListener listener;
    private boolean playWhenReady;
    private long startPosition;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public boolean isCastSessionAvailable() {
        CastSession session = castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
        return session != null && session.isConnected();
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.listener = listener;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void removeItem(int index) {
        if (index < queue.size()) {
            queue.remove(index);
        }
    }

    public void loadItem(MediaQueueItem item, long positionMs) {
        queue.clear();
        queue.add(item);
        startPosition = positionMs;
    }
}
