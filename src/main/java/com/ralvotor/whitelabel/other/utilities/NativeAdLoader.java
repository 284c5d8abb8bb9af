package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import java.util.LinkedList;
import java.util.Queue;

import app.log.LogUtil;

/**
 * Loads a batch of native ads for the e-paper listing into nativeAds. NativeAdLoadedListener adds
 * each ad that arrives and hands the queue to the callback once the batch is done;
 * NativeAdListener reports a failed load.
 */
public class NativeAdLoader {
    final Queue<UnifiedNativeAd> nativeAds = new LinkedList<>();
    AdLoader adLoader;

    public interface NativeAdsLoadedCallback {
        void onAdsLoaded(Queue<UnifiedNativeAd> nativeAds);
    }

    /**
     * Requests count ads from the e-paper listing's native ad unit (isEpaper); the news screens
     * have no native ad unit. Nothing is requested while ads or native ads are switched off.
     */
    public void loadAds(Context context, int count, NativeAdsLoadedCallback callback, boolean isStory, boolean isEpaper) {
        AppAdsConfig adsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        EpaperAdsConfig epaperAdsConfig = adsConfig != null ? adsConfig.epaperAdsConfig : null;
        if (adsConfig == null || !adsConfig.isStatus() || !isEpaper || epaperAdsConfig == null
                || !epaperAdsConfig.nativeAdsEnabled || epaperAdsConfig.listingNativeAdConfig == null) {
            LogUtil.errorTagged(NativeAdLoader.class.getName(), "native ads are switched off");
            return;
        }
        String adUnitId = epaperAdsConfig.listingNativeAdConfig.getAdUnitID();
        if (adUnitId == null || adUnitId.isEmpty()) {
            AnalyticsTracker.getInstance(context).logAdReason("native", NativeAdLoader.class.getName(), isStory ? "story" : "listing-epaper", "native_ad_unit_empty", "native_ad_failure");
            return;
        }
        adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new NativeAdLoadedListener(this, context, callback))
                .withAdListener(new NativeAdListener(this, context))
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /**
     * Shows the ad's headline in the container, in place of what it held.
     */
    public void populateAdView(Context context, ViewGroup container, UnifiedNativeAd ad, boolean isStory, CardConfig cardConfig, boolean isDarkTheme) {
        if (container == null || ad == null) {
            return;
        }
        TextView headline = new TextView(context);
        headline.setText(ad.getHeadline());
        container.removeAllViews();
        container.addView(headline);
    }
}
