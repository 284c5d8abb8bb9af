/*
 * Nothing in this class assigns any field, so until an instance is filled from outside, each
 * boolean reads false and each nested config reads null. Callers read the public fields directly
 * and reach the private ones through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerAdConfig;

/**
 * Ads of the e-paper screens: the viewer's banner unit, listing banners and native ads, the sticky banner and
 * the interstitial.
 */
public class EpaperAdsConfig {
    public boolean status;
    public String viewrAd;
    /**
     * Nothing ties this flag to listingNativeAdConfig, so the flag can be true while that object
     * is still null.
     */
    public boolean nativeAdsEnabled;
    public ListingNativeAdConfig listingNativeAdConfig;
    /**
     * This flag and bannerAdConfig are likewise independent, so the flag does not guarantee a
     * non-null config.
     */
    private boolean bannerAdsEnabled;
    private BannerAdConfig bannerAdConfig;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private AdConfig stickyBannerAdConfig;
    private AdConfig interstitialAdConfig;

    public boolean isBannerAdsEnabled() {
        return bannerAdsEnabled;
    }

    public BannerAdConfig getBannerAdConfig() {
        return bannerAdConfig;
    }

    public ProgrammaticAdsConfig getProgrammaticAdsConfig() {
        return programmaticAdsConfig;
    }

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }

    public AdConfig getInterstitialAdConfig() {
        return interstitialAdConfig;
    }
}
