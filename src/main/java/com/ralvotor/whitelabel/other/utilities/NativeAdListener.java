/*
 * Logs native ad load failures and reports the error code to analytics under the "native" label.
 * onAdLoaded only defers to the base AdListener.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import app.log.LogUtil;

class NativeAdListener extends AdListener {

    final Context context;

    NativeAdListener(NativeAdLoader nativeAdLoader, Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        LogUtil.errorTagged(NativeAdLoader.class.getName(), "error code- " + i);
        // The failing error code i is passed as the third argument, after the fixed "native" label
        // and 0.
        AnalyticsTracker.getInstance(context).logNativeAdError("native", 0, i);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
