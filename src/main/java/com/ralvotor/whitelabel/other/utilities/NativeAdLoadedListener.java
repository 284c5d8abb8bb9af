/*
 * Collects each unified native ad that the loader delivers into the loader's shared nativeAds
 * list. When the loader's AdLoader has no loads left in progress, it hands the whole list to the
 * callback and saves the current time in preferences. The loader must have adLoader set before any
 * ad arrives, because it is read on every callback.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.log.LogUtil;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final Context context;
    final NativeAdLoader.NativeAdsLoadedCallback callback;
    final NativeAdLoader loader;

    NativeAdLoadedListener(NativeAdLoader nativeAdLoader, Context context, NativeAdLoader.NativeAdsLoadedCallback callback) {
        this.loader = nativeAdLoader;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        LogUtil.debugTagged(NativeAdLoader.class.getName(), "ad loaded");
        com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logNativeAdReady("native", 1);
        // Ads build up in the loader's list across callbacks, so the callback receives every ad
        // gathered so far in one list.
        this.loader.nativeAds.add(unifiedNativeAd);
        AdLoader adLoader = loader.adLoader;
        // isLoading goes false once the AdLoader's request has finished, so the callback and the
        // timestamp run once that request has delivered its last ad.
        if (!adLoader.isLoading()) {

            if (this.callback != null) {
                this.callback.onAdsLoaded(this.loader.nativeAds);
            }
            // The time is saved as "unified_time_saved" in preferences named after NativeAdLoader.
            if (context != null)
                Helper.savePreference(context, NativeAdLoader.class.getName(), "unified_time_saved", System.currentTimeMillis());
        }


    }

}
