/*
 * Relays an ad callback's outcome to the activity: success and failure both call
 * onUpdateCallbackComplete, so the activity proceeds either way and the failure message is
 * dropped.
 */
package com.ralvotor.whitelabel.EPaper;

import ads.interstitial.AdCallback;

class TitleDescriptionUpdateCallback implements AdCallback {

    final TitleDescriptionActivity activity;

    TitleDescriptionUpdateCallback(TitleDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        activity.onUpdateCallbackComplete();
    }

    @Override
    public void onSuccess() {
        activity.onUpdateCallbackComplete();
    }
}
