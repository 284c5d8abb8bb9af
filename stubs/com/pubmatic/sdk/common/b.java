/*
 * Plain stand-in for PubMatic OpenWrap's error, under the obfuscated name its callers use (openwrap is not served
 * here; ads are not rebuilt): b() is the error code, 1002 being "no fill".
 */
package com.pubmatic.sdk.common;

public final class b {
    public static final int NO_FILL = 1002;

    private final int code;
    private final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
