/*
 * Plain stand-in for PubMatic OpenWrap's banner view (openwrap is not served here; ads are not rebuilt), under the
 * obfuscated member names its callers use: c0() loads, a is the listener (d: received, b: failed).
 * An empty view: every load is answered "no fill" on the main looper, so it never has a creative size.
 */
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.b;

public class POBBannerView extends FrameLayout {
    private final POBRequest adRequest;
    private a listener;

    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId, POBBannerEvent eventHandler) {
        super(context);
        adRequest = new POBRequest(adUnitId);
    }

    public POBRequest getAdRequest() {
        return adRequest;
    }

    /** The size of the creative served; null, as none is. */
    public POBAdSize getCreativeSize() {
        return null;
    }

    public void setListener(a listener) {
        this.listener = listener;
    }

    public void c0() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.b(this, new b(b.NO_FILL, "No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public abstract static class a {
        public void d(POBBannerView view) {
        }

        public void b(POBBannerView view, b error) {
        }
    }
}
