/*
 * Result of performMarker: onSuccess when the launcher reports no error, otherwise onFailure.
 */
package com.brilanex.sdk;

import androidx.annotation.Keep;

@Keep
public interface BrilanexTaskCallback {
    void onSuccess();
    void onFailure();
}
