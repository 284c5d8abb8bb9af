/*
 * Plain stand-in for InMobi's banner listener (ads are not rebuilt): the events the app overrides, each doing
 * nothing by default.
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdDismissed(InMobiBanner banner) {
    }

    public void onAdDisplayed(InMobiBanner banner) {
    }

    public void onRewardsUnlocked(InMobiBanner banner, Map<Object, Object> rewards) {
    }

    public void onUserLeftApplication(InMobiBanner banner) {
    }
}
