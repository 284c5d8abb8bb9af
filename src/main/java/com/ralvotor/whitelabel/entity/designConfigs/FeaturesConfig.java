/*
 * Collects feature switches and nested settings objects, mostly as public fields.
 * dynamicLinkingConfig, vidgyorConfig and darkThemeEnable are private and reachable only through
 * their getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppSubscriptionConfig;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.ReportSpamConfig;

/**
 * The app's optional features and their settings.
 */
public class FeaturesConfig {
    /**
     * While unassigned, the boolean flags read false and every nested config reads null, so code
     * reading through a nested config needs a null check first.
     */
    public boolean isNewsSource;
    public boolean isNativeShare;
    public boolean hideStoryTitleFromShareText;
    public boolean isChromeCast;
    /**
     * This field is public and is also returned by getReportSpamConfig, so a write through the
     * field shows up in the getter.
     */
    public ReportSpamConfig reportSpamConfig;
    public FeedbackConfig feedbackConfig;
    public CommentConfig commentConfig;
    public ReadAfterLoginConfig readAfterLoginConfig;
    public AppSubscriptionConfig appSubscriptionConfig;
    public TaboolaConfig taboolaConfig;
    public PopularNewsConfig popularNewsConfig;
    private DynamicLinkingConfig dynamicLinkingConfig;
    private VidgyorConfig vidgyorConfig;
    private boolean darkThemeEnable;

    public ReportSpamConfig getReportSpamConfig() {
        return reportSpamConfig;
    }

    public DynamicLinkingConfig getDynamicLinkingConfig() {
        return dynamicLinkingConfig;
    }

    public VidgyorConfig getVidgyorConfig() {
        return vidgyorConfig;
    }

    public boolean isDarkThemeEnable() {
        return darkThemeEnable;
    }
}
