/*
 * Plain stand-in for the ad-server event handler a PubMatic OpenWrap interstitial is built with (ads are not
 * rebuilt).
 */
package com.pubmatic.sdk.openwrap.interstitial;

public interface POBInterstitialEvent {
}
