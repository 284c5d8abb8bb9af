/*
 * Holds one CardConfig, featuredCardConfig, which is null until assigned.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class NewsCategoryConfig {
    public CardConfig featuredCardConfig;
}
