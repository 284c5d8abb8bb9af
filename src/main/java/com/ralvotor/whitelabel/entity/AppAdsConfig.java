package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;

/**
 * The app's ads: on or off, the default network, the PubMatic publisher and profile, and the e-paper, news and
 * video ad settings.
 */
public class AppAdsConfig {
    public EpaperAdsConfig epaperAdsConfig;
    public FeedsAdsConfig feedsAdsConfig;
    private boolean status;
    private AppAdsType appAdsType;
    private String publisherId;
    private int profileId;
    private ImaSdkAdsConfig imaSdkAdsConfig;

    public boolean isStatus() {
        return status;
    }

    public AppAdsType getAppAdsType() {
        return appAdsType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getProfileId() {
        return profileId;
    }

    public ImaSdkAdsConfig getImaSdkAdsConfig() {
        return imaSdkAdsConfig;
    }
}
