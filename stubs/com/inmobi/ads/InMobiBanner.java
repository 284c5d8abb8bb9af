/*
 * Plain stand-in for the InMobi banner (inmobi-ads is not served here; ads are not rebuilt): an empty view whose
 * every load is answered "no fill" on the main looper through its listener.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) throws SdkNotInitializedException {
        super(context);
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void setBannerSize(int widthDp, int heightDp) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
