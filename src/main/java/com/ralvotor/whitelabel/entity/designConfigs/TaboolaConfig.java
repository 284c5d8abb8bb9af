package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The recommendations widget under a story.
 */
public class TaboolaConfig {
    public boolean isScrollEnabled;
    public String publisherId;
    public String mode;
    public String design;
    public String placement;
}
