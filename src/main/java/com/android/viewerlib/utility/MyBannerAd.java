/*
 * Adds an AdMob banner to a caller-supplied RelativeLayout that stays hidden until an ad actually
 * loads. getBannerAd checks the Viewerlib banner switch and builds the AdView with the configured
 * unit ID. It then attaches a listener that reveals the layout and reports displayed or failed
 * analytics events. Finally it loads a test or a live request, depending on whether the app is
 * debuggable.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.helper.Helper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("unused")
public class MyBannerAd {
    private static final String TAG = "arl: MyBannerAd: ";
    private final Context mContext;
    private final RelativeLayout mlayout;

    public MyBannerAd(Context context, RelativeLayout layout) {
        mContext = context;
        mlayout = layout;
        // The layout is hidden from construction, so it takes no space when ads are off or never
        // load.
        mlayout.setVisibility(View.GONE);
    }

    public void getBannerAd() {
        Log.d(TAG, "getBannerAd");
        if (!Viewerlib.getInstance().getShowBannerAd()) {
            Log.d(TAG, "banner ads are switched off.returning....");
            return;
        }

        // Each call builds and adds a new AdView, so calling this twice puts two banners into the
        // layout.
        AdView adView = new AdView(mContext);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Viewerlib.getInstance().getEpaperBannerAdsId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded");
                mlayout.setVisibility(View.VISIBLE);
                try {
                    // Analytics errors are caught and printed, so a reporting failure cannot stop
                    // the banner from showing.
                    Helper.AnalyticsEvent(mContext, "Ads-BANNER", "displayed", "", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onAdFailedToLoad");
                String errorReason = "Google onFailedToReceiveAd (" + errorCode + ")";
                try {
                    // On failure the layout is left GONE, so nothing is shown for this banner.
                    Helper.AnalyticsEvent(mContext, "Ads-BANNER", "failed", "", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        final AdRequest adRequest;
        // Debug builds register the MD5 hash of this device's ANDROID_ID as a test device, so they receive test
        // ads instead of live ones.
        if (Helper.isDebuggable(mContext)) {
            Log.d(TAG, "ad isDebuggable");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(md5(Settings.Secure.getString(mContext
                            .getContentResolver(), Settings.Secure.ANDROID_ID)))
                    .build();
        } else {
            Log.d(TAG, "ad Live");
            adRequest = new AdRequest.Builder().build();
        }
        Log.d(TAG, "ad ending");
        adView.loadAd(adRequest);
        // The view is added while the layout is still GONE; only onAdLoaded makes it visible.
        mlayout.addView(adView);
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex digits, two per
     * byte, so a byte of 0x0A becomes "0A" and -1 becomes "FF". A null input returns null, and a
     * missing MD5 algorithm returns the input unchanged.
     */
    private static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return s;
        }
    }
}
