package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Native ads in the e-paper listing: one after every nativeAdsCount items, from the native ad unit adUnitID.
 */
public class ListingNativeAdConfig {
    private int nativeAdsCount;
    private String adUnitID;

    public String getAdUnitID() {
        return adUnitID;
    }

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }
}
