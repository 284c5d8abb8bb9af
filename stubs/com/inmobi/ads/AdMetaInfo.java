/*
 * Plain stand-in for InMobi's ad meta info (ads are not rebuilt): the bid of a served ad. No ad is ever served.
 */
package com.inmobi.ads;

public final class AdMetaInfo {
    private final double bid;

    public AdMetaInfo(double bid) {
        this.bid = bid;
    }

    public double getBid() {
        return bid;
    }
}
