package com.ralvotor.whitelabel.other.utilities;

/**
 * The ad networks a slot of the ads configuration can name.
 */
public enum AppAdsType {
    GOOGLE_AD_MANAGER, PUBMATIC, IN_MOBI_ADS
}
