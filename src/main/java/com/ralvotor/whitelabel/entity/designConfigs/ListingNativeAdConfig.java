package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Native ads in the e-paper listing: one after every nativeAdsCount items.
 */
public class ListingNativeAdConfig {
    private int nativeAdsCount;

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }
}
