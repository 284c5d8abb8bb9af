/*
 * Relays an ad callback's outcome to the activity: success and failure both call
 * onRefreshCallbackComplete, so the activity proceeds either way and the failure message is
 * dropped.
 */
package com.ralvotor.whitelabel.EPaper;

import ads.interstitial.AdCallback;

class TitleDescriptionRefreshCallback implements AdCallback {

    final TitleDescriptionActivity activity;

    TitleDescriptionRefreshCallback(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        activity.onRefreshCallbackComplete();
    }

    @Override
    public void onSuccess() {
        activity.onRefreshCallbackComplete();
    }
}
