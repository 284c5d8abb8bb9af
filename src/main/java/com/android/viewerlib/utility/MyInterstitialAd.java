/*
 * Loads and later shows an AdMob interstitial for one activity, reporting loaded, failed and
 * displayed events to analytics through Helper. loadInterstitialAd starts the load and hands the
 * ad back to the caller. The caller keeps it and passes it to showInterstitialAd when it wants to
 * display it. When the Viewerlib interstitial switch is off, loadInterstitialAd returns null,
 * which showInterstitialAd accepts as a no-op.
 */
package com.android.viewerlib.utility;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.helper.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("unused")
public class MyInterstitialAd {

    private static final String TAG = MyInterstitialAd.class.getName();
    private Context mContext;
    private Activity mActivity;

    public MyInterstitialAd(Activity activity, @Nullable AttributeSet attrs) {
        super();
        mActivity = activity;
        // The activity serves both as the ad's host and as the context for analytics events.
        mContext = activity;
    }

    /**
     * Returns immediately after starting the load, so the ad is usually not ready yet; readiness
     * is checked later in showInterstitialAd.
     */
    public InterstitialAd loadInterstitialAd() {
        RWViewerLog.d(TAG, "getInterstitialAd ");
        if (!Viewerlib.getInstance().getShowInterstistiallAd()) {
            RWViewerLog.d(TAG, "Interstitial ads are switched off.returning....");
            return null;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        interstitialAd.setAdUnitId(Viewerlib.getInstance().getEpaperInterstitialAdsId());

        AdRequest adRequest;

        // Debug builds register this device's hashed ANDROID_ID as a test device, so they are served test
        // ads.
        if (Helper.isDebuggable(mActivity)) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(md5Upper(Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID)))
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Helper.AnalyticsEvent(mContext, "Ads-INTERSTITIAL", "loaded", "", 0);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is carried into the analytics label, so error code 3 is reported
                // as "onFailedToReceiveAd (3)".
                String errorReason = "onFailedToReceiveAd (" + errorCode + ")";
                Log.d(TAG, "interstial onAdFailedToLoad  >>" + errorCode);
                Helper.AnalyticsEvent(mContext, "Ads-INTERSTITIAL", "failed", errorReason, 0);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        return interstitialAd;
    }

    public void showInterstitialAd(InterstitialAd interstitialAd) {
        RWViewerLog.d(TAG, "showInterstitialAd() ");
        if (null == interstitialAd) {
            RWViewerLog.d(TAG, "showInterstitialAd() returning ");
            return;
        }
        // An ad that has not finished loading is neither shown nor reported, and the same object
        // can be passed in again later.
        if (interstitialAd.isLoaded()) {
            RWViewerLog.d(TAG, "showInterstitialAd() ad loaded so showing now");
            interstitialAd.show();
            // The displayed event is sent only after show() has been called on a loaded ad.
            Helper.AnalyticsEvent(mContext, "Ads-INTERSTITIAL", "displayed", "", 0);
        } else {
            RWViewerLog.d(TAG, "showInterstitialAd() ad not loaded");
        }
    }

    public void StoploadingAd() {
    }

    /**
     * Produces the same uppercase hex MD5 as the banner's helper, but a null input or a missing
     * MD5 algorithm yields an empty string instead of null or the raw input.
     */
    private static String md5Upper(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
