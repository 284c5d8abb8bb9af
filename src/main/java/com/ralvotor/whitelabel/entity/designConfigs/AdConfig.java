package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.utilities.AppAdsType;

/**
 * One ad slot of the ads configuration. Width and height are numeric strings, e.g. "320" and "50".
 */
public class AdConfig {
    private boolean enable;
    private AppAdsType adType;
    private String adUnitID;
    private String pubmaticAdUnitID;
    private String width;
    private String height;

    public boolean isEnable() {
        return enable;
    }

    public AppAdsType getAdType() {
        return adType;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getPubmaticAdUnitID() {
        return pubmaticAdUnitID;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
