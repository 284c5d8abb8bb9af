/*
 * Plain stand-in for PubMatic OpenWrap's creative size (ads are not rebuilt), under the obfuscated member names its
 * callers use: a() is the height and b() the width, in dp.
 */
package com.pubmatic.sdk.common;

public final class POBAdSize {
    private final int width;
    private final int height;

    public POBAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public int b() {
        return width;
    }
}
