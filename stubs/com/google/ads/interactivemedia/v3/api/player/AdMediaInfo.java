package com.google.ads.interactivemedia.v3.api.player;

/** Plain stand-in for the IMA SDK's ad media (not served; an ad service is not rebuilt): the ad's URL. */
public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
