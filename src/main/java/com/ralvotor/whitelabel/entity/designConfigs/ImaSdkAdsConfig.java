package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Video ads before a story's video: on or off, and the ad tag URL.
 */
public class ImaSdkAdsConfig {
    private boolean imaAdsEnable;
    private String adCode;

    public boolean isImaAdsEnable() {
        return imaAdsEnable;
    }

    public String getAdCode() {
        return adCode;
    }
}
