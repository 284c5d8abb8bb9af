package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppAdsConfig;

/**
 * What the app offers on this platform: its features, its ads, the e-paper reader's HD mode and clips, whether
 * bought titles are followed, the search's object category, the text cut from the start and end of title names,
 * the twin app, card sharing and the YouTube player key.
 */
public class PlatformConfig {
    public FeaturesConfig featuresConfig;
    public AppAdsConfig appAdsConfig;
    public boolean isHdEpaper;
    public String objectCategory;
    public String prefixStringToRemove;
    public String sufixStringToRemove;
    public TwinAppConfig twinAppConfig;
    public boolean disableCardShare;
    private boolean shouldEnableClipInViewer;
    private boolean subscribeTitle;
    private String youtubeKey;

    public AppAdsConfig getAppAdsConfig() {
        return appAdsConfig;
    }

    public boolean isShouldEnableClipInViewer() {
        return shouldEnableClipInViewer;
    }

    public boolean shouldSubscribeTitle() {
        return subscribeTitle;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }
}
