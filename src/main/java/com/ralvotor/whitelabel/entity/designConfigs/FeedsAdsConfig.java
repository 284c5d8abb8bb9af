package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Ads of the news screens: listing and story banners, the ad in the middle of a story body, the sticky banners
 * and the interstitial.
 */
public class FeedsAdsConfig {
    public boolean status;
    public ProgrammaticAdsConfig programmaticAdsConfig;
    private AdConfig middleAdConfig;
    private AdConfig stickyBannerAdConfig;
    private AdConfig stickyStoryBannerAdConfig;
    private AdConfig interstitialAdConfig;

    public AdConfig getMiddleAdConfig() {
        return middleAdConfig;
    }

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }

    public AdConfig getStickyStoryBannerAdConfig() {
        return stickyStoryBannerAdConfig;
    }

    public AdConfig getInterstitialAdConfig() {
        return interstitialAdConfig;
    }
}
