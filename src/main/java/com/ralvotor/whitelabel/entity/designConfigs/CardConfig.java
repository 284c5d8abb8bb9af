package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * How a story card looks and what its menu offers.
 */
public class CardConfig {
    public boolean isReportSpam;
}
