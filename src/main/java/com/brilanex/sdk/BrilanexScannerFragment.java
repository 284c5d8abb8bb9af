/*
 * Exposes ScanFragment under a kept public name and adds no behavior.
 */
package com.brilanex.sdk;

import androidx.annotation.Keep;

import app.scanner.ScanFragment;

@Keep
public class BrilanexScannerFragment extends ScanFragment {
}
