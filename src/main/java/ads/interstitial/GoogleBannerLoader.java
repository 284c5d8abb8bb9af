/*
 * Loads Google Mobile Ads banners into a container and reports each request, load and failure to
 * analytics. createBannerAd builds a new AdView and hands listener and container handling to
 * BannerAdHelper. loadCustomSizeAd takes an existing AdView, shows a placeholder of the same size
 * in the container, and swaps the ad in when it loads, hiding everything if it fails. Both build a
 * fresh AdRequest, with test devices registered in debug mode.
 */
package ads.interstitial;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdPlaceholder;

import app.log.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GoogleBannerLoader {

    private Activity activity;
    private LinearLayout container;
    /**
     * Overwritten by each load call, so it only holds the last request built.
     */
    private AdRequest adRequest;

    /**
     * Hides the container until an ad arrives. It also switches all LogUtil output on or off to
     * match debug mode, for the whole app.
     */
    public GoogleBannerLoader(Activity activity, BannerAd bannerAd, LinearLayout placeholder) {
        this.activity = activity;
        container = placeholder;
        if (container != null)
        {
            container.setVisibility(View.GONE);
        }
        LogUtil.enabled = Helper.isDebugMode(activity);
    }

    /**
     * Without a container, loadCustomSizeAd only loads and reports; no placeholder is shown and no
     * swap happens.
     */
    public GoogleBannerLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the AdView at once, before it has loaded; the caller adds it to the layout.
     */
    public View createBannerAd(String adUnitValue, String location, AdSize adSize) {
        LogUtil.debugTagged("MyBannerAd", "getBannerAd ");

        AdView bannerAd = new AdView(activity);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(adUnitValue);
        AnalyticsTracker.getInstance(activity).logAdSize("banner", activity.getLocalClassName(), location, bannerAd.getAdSize(), "banner_ad_request");


        // Debug builds register test devices, including this device's hashed ANDROID_ID, so they
        // receive test ads.
        if (Helper.isDebugMode(activity)) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(hashDeviceId(Settings.Secure.getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID)))
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        BannerAdHelper bannerAdHelper = new BannerAdHelper();
        bannerAdHelper.loadGoogleBanner(location, bannerAd, container, activity, "MyBannerAd");

        bannerAd.loadAd(adRequest);
        return bannerAd;
    }


    /**
     * Returns the same AdView after starting its load, or null after logging "adview null" when
     * given none. The listener captures location and adCallback, so this load's outcome goes to
     * the callback passed here.
     */
    public AdView loadCustomSizeAd(AdView adView, String location, AdCallback adCallback) {
        LogUtil.debugTagged("MyBannerAd-RecylerView", "loadCustomSizeBannerAd ");
        if (adView != null) {

            AnalyticsTracker.getInstance(activity).logAdSize("banner", activity.getLocalClassName(), location, adView.getAdSize(), "banner_ad_request");

            // The ad stays hidden while the container shows a placeholder sized from
            // adView.getAdSize(). removeAllViews first drops any earlier ad or placeholder.
            adView.setVisibility(View.GONE);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();

                container.addView(NativeAdPlaceholder.INSTANCE.createPlaceholderImage((adView.getAdSize()), activity));

            }
            LogUtil.debugTagged("MyBannerAd-RecylerView", "adunit-id- " + adView.getAdUnitId());


            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    LogUtil.debugTagged("MyBannerAd", "onAdClosed()");
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtil.debugTagged("MyBannerAd", "onAdLeftApplication()");
                }

                @Override
                public void onAdLoaded() {

                    LogUtil.debugTagged("MyBannerAd-RecylerView", "onAdLoaded()");
                    LogUtil.debugTagged("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                    // Replaces the placeholder with the ad and then reports success. The ad is
                    // made visible in finally, so an analytics error cannot keep it hidden.
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        container.addView(adView);
                    }
                    if (adCallback != null) {
                        adCallback.onSuccess();
                    }

                    try {
                        AnalyticsTracker.getInstance(activity).logAdScreenStatus("banner", activity.getLocalClassName(), location, 1, "monetization");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        adView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtil.debugTagged("MyBannerAd-RecylerView", "onAdFailedToLoad()");
                    String errorMessage = "Google onFailedToReceiveAd (" + errorCode + ")";
                    String errorName = errorCodeToName(errorCode);

                    // The callback hears of the failure before analytics records it with status 0.
                    if (adCallback != null) {
                        adCallback.onFailure(errorName);
                    }
                    LogUtil.debugTagged("MyBannerAd", errorMessage);
                    try {
                        AnalyticsTracker.getInstance(activity).logAdEvent("banner", activity.getLocalClassName(), location, 0, errorName, "monetization");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // On failure the ad stays hidden, and so does the container with the
                        // placeholder.
                        adView.setVisibility(View.GONE);
                        if (container != null) {
                            container.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    LogUtil.debugTagged("MyBannerAd", "onAdOpened()");
                }
            });
            // Unlike createBannerAd, this request registers only fixed test device IDs and no hash
            // of the device's own ID.
            if (Helper.isDebugMode(activity)) {
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("4172AD209975F84581A00D3DCABDA6C6")
                        .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            adView.loadAd(adRequest);
            return adView;

        } else {
            AnalyticsTracker.getInstance(activity).logAdReason("banner", GoogleBannerLoader.class.getName(), location, "adview null", "banner_ad_failure");

        }
        return null;
    }

    /**
     * Hashes the ID with MD5 and writes each byte as two uppercase hex digits, giving a
     * 32-character result. Locale.US keeps the digits ASCII in any device locale. Null input gives
     * null, and the input is returned unchanged if MD5 is unavailable.
     */
    static String hashDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return deviceId;
        }
    }

    /**
     * Names the code passed to onAdFailedToLoad. Codes 0 through 3 have names; anything else, such
     * as 4 or -1, gives ERROR_CODE_UNKNOWN.
     */
    public String errorCodeToName(int errorCode) {
        if (errorCode == 0) {
            return "ERROR_CODE_INTERNAL_ERROR";
        } else if (errorCode == 1) {
            return "ERROR_CODE_INVALID_REQUEST";
        } else if (errorCode == 2) {
            return "ERROR_CODE_NETWORK_ERROR";
        } else if (errorCode == 3) {
            return "ERROR_CODE_NO_FILL";
        } else {
            return "ERROR_CODE_UNKNOWN";
        }
    }
}
