/*
 * Plain stand-in for a PubMatic OpenWrap ad request (ads are not rebuilt), under the obfuscated member name its
 * caller uses: d() is the ad unit id.
 */
package com.pubmatic.sdk.openwrap.banner;

public final class POBRequest {
    private final String adUnitId;

    POBRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String d() {
        return adUnitId;
    }
}
