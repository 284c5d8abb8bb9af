package com.brilanex.sdk;

import androidx.annotation.Keep;

/**
 * Told each code the scanner detects: its type ("Brilanex", "QR", "Barcode"), its data, or an error.
 */
@Keep
public interface BrilanexScannerCallback {
    void onMarkerDetect(String type, String data, String error);
}
