/*
 * Plain stand-in for Google Mobile Ads' UnifiedNativeAd (19.x API; ads are not rebuilt). No instance is ever made:
 * every native request is answered "no fill".
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
