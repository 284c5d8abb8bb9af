/*
 * Plain stand-in for InMobi's SdkNotInitializedException (ads are not rebuilt). The stand-in ads never throw it.
 */
package com.inmobi.ads.exceptions;

public class SdkNotInitializedException extends Exception {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}
