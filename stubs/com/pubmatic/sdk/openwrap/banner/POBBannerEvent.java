/*
 * Plain stand-in for the ad-server event handler a PubMatic OpenWrap banner is built with (ads are not rebuilt).
 */
package com.pubmatic.sdk.openwrap.banner;

public interface POBBannerEvent {
}
