package com.brilanex.sdk;

import androidx.annotation.Keep;

/**
 * Handed to Brilanex.init by the host app: told when the SDK is ready or failed, and of errors
 * raised later.
 */
@Keep
public interface BrilanexInitCallback {
    void onBrilanexAppLoadSuccess();

    void onBrilanexAppLoadFailed(String error);

    void brilanexError(Error error);
}
