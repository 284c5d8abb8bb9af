package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** Part of the ExoPlayer 2.11 stand-in (not served; a media renderer is not rebuilt): see SimpleExoPlayer. */
public class PlayerView extends FrameLayout {
    private final FrameLayout overlay;
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlay = new FrameLayout(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlay;
    }

    /**
     * Does nothing in this stub, while ExoPlayer's PlayerView shows its playback controls here
     * (hideController hides them).
     */
    public void showController() {
    }

    public void hideController() {
    }
}
