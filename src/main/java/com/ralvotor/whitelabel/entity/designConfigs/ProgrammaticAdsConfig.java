package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The banner slots above and below a listing or a story.
 */
public class ProgrammaticAdsConfig {
    public AdConfig topAdConfig;
    public AdConfig storyTopAdConfig;
    public AdConfig bottomAdConfig;
}
