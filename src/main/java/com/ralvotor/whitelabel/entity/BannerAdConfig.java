package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;

/**
 * Banners between the items of the e-paper listing: an ad slot with its own banner unit, placed after every
 * bannerAdsAndroidCount items.
 */
public class BannerAdConfig extends AdConfig {
    public int bannerAdsAndroidCount;
    private String bannerAdUnitID;

    public String getBannerAdUnitID() {
        return bannerAdUnitID;
    }
}
