package com.ralvotor.whitelabel.entity;

import android.view.View;

/**
 * An entry of the notification hub list; holds the banner shown in its place.
 */
public class NotificationHubDao {
    private View adView;

    public void setAdView(View adView) {
        this.adView = adView;
    }
}
