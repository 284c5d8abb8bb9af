/*
 * Loads and shows full-screen interstitial ads through one of three ad SDKs (Google Mobile Ads,
 * PubMatic or InMobi), chosen by the app's ad configuration. A single shared instance keeps the
 * latest ad object for each network and an adType string. requestInterstitial picks the network,
 * records adType, and builds and loads an ad; showAd and showLoadedAd later use adType to find
 * that stored ad. When an ad is dismissed, the network callback notifies the registered
 * AdClosedListener and then requests the next ad, so a replacement is loading after each close.
 * Load results and missing ad unit ids go to AnalyticsTracker; the callbacks cast the Context to
 * Activity, so callers must pass an Activity.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;

import java.util.Map;

import ads.pubmatic.GoogleInterstitialEventHandler;
import app.log.LogUtil;

/**
 * Singleton: the constructor is private, so getInstance is the only way to get the object, and all
 * callers share its fields.
 */
public class InterstitialAdManager {
    /**
     * One slot per network. Each load replaces that network's previous ad object, and getCurrentAd
     * returns the one that matches adType.
     */
    private POBInterstitial pubmaticAd; //pubmatic
    private InterstitialAd googleAd; // admanager
    private InMobiInterstitial inMobiAd; // inmobi
    /**
     * Created lazily by getInstance and never reset.
     */
    private static InterstitialAdManager instance = null;
    /**
     * The single close callback, notified by all three networks on dismissal. It may be null, and
     * every use checks for that first.
     */
    private AdClosedListener listener;
    /**
     * Read in the constructor and read again in requestInterstitial while still null, so a config
     * that becomes available after the singleton was built is still picked up.
     */
    private AppAdsConfig appAdsConfig;
    /**
     * Holds "inmobi", "pubmatic" or "ad_manager", or null until the config allows ads. It is set
     * by resolveAdType and requestInterstitial and read by getCurrentAd, showAd and showLoadedAd.
     */
    private String adType;
    /**
     * Built by loadGoogleAdManagerAd before each Google load and passed to loadAd in
     * loadGoogleInterstitial.
     */
    private AdRequest adRequest;

    //--------------------------------private methods--------------------------------------

    private InterstitialAdManager() {
        // platFormConfig can be null here. appAdsConfig then stays null, and resolveAdType leaves
        // adType null.
        if (AppConfiguration.getInstance().platFormConfig != null) {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        }
    }

    /**
     * Wires Google ad events back into this manager. isEpaper is captured, so a reload after close
     * targets the same placement (epaper or feeds) that produced the ad.
     */
    private void attachAdListener(Context context, InterstitialAd interstitialAd, boolean isEpaper) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtil.debugTagged("MyInterstitialAd", "onAdClosed()");
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Requests the replacement only after the listener has been told about the close,
                // so the next showAd can find a loaded ad.
                getInstance().requestInterstitial(context, isEpaper);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = "onFailedToReceiveAd (" + errorCode + ")";
                // Status 0 marks a failed load for this screen; onAdLoaded reports 1 with the same
                // labels.
                AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 0, "monetization");
                LogUtil.debugTagged("MyInterstitialAd", message);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.debugTagged("MyInterstitialAd", "onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                LogUtil.debugTagged("MyInterstitialAd", "onAdLoaded()");
                AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 1, "monetization");
            }

            @Override
            public void onAdOpened() {
                LogUtil.debugTagged("MyInterstitialAd", "onAdOpened()");
            }
        });
    }

    /**
     * Maps adType to the matching field. It returns null when adType is empty or unknown, or when
     * that network's ad was never built. Callers cast the result to the class that fits adType,
     * which holds because both are chosen by the same string.
     */
    @Nullable
    private Object getCurrentAd() {
        try {
            if (Helper.isNotEmpty(adType)) {
                LogUtil.debugTagged("MyInterstitialAd", "getAdType() : " + adType);
                switch (adType) {
                    case "inmobi":
                        return inMobiAd;
                    case "pubmatic":
                        return pubmaticAd;
                    case "ad_manager":
                        return googleAd;
                    default:
                        return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same type-to-string mapping as requestInterstitial, but loads nothing. Any other
     * non-null type falls back to "ad_manager"; for example, IN_MOBI_ADS gives "inmobi". If the
     * config is missing, isStatus() is false or the type is null, adType is left as it was.
     */
    private static void resolveAdType() {
        AppAdsConfig appAdsConfig = instance.appAdsConfig;
        if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.getAppAdsType() != null) {
            if (appAdsConfig.getAppAdsType().equals(AppAdsType.GOOGLE_AD_MANAGER)) {
                instance.adType = "ad_manager";
            } else if (appAdsConfig.getAppAdsType().equals(AppAdsType.PUBMATIC)) {
                instance.adType = "pubmatic";
            } else if (appAdsConfig.getAppAdsType().equals(AppAdsType.IN_MOBI_ADS)) {
                instance.adType = "inmobi";
            } else {
                instance.adType = "ad_manager";
            }
        }
    }


    /**
     * Resolves adType as soon as the instance is created, so showAd can dispatch on it even before
     * the first requestInterstitial.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
            resolveAdType();
        }
        return instance;
    }

    /**
     * Takes the ad unit id from the epaper or the feeds interstitial config, but only when that
     * config exists and isEnable() is true. Otherwise the id stays empty and "inmobi_id_is_empty"
     * is logged. It relies on appAdsConfig being non-null, which requestInterstitial checks before
     * calling it.
     */
    private void loadInMobiAd(Context context, boolean isEpaper) {
        String adUnitID = "";
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                adUnitID = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID();
            }
        } else {
            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {
                adUnitID = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID();
            }
        }
        if (Helper.isNotEmpty(adUnitID)) {
            try {
                // InMobi needs a numeric placement id. A value such as "12ab" makes Long.parseLong
                // throw NumberFormatException, which is caught below and reported as
                // INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT.
                inMobiAd = new InMobiInterstitial(context, Long.parseLong(adUnitID), new InterstitialAdEventListener() {
                    @Override
                    public void onAdClicked(final InMobiInterstitial ad, final Map<Object, Object> rewards) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdClicked " + rewards.size());
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull final InMobiInterstitial ad, @NonNull final AdMetaInfo info) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdFetchSuccessful with bid " + info.getBid());
                    }

                    @Override
                    public void onAdLoadFailed(final InMobiInterstitial ad, final InMobiAdRequestStatus status) {
                        String message = "onFailedToReceiveAd (" + status.getMessage() + ")";
                        // Uses the "inmobi_monetization" label, so InMobi results are kept apart
                        // from Google ("monetization") and PubMatic ("pubmatic_monetization") in
                        // analytics.
                        AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 0, "inmobi_monetization");
                        LogUtil.debugTagged("MyInterstitialAd", message);
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull final InMobiInterstitial inMobiAds, @NonNull final AdMetaInfo info) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdLoaded()");
                        AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 1, "inmobi_monetization");
                    }

                    @Override
                    public void onAdDismissed(@NonNull final InMobiInterstitial ad) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdClosed");
                        // Dismissal notifies the listener and then reloads the same placement, as
                        // the Google and PubMatic paths also do.
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                        requestInterstitial(context, isEpaper);
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull final InMobiInterstitial ad) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdDisplayFailed");
                    }

                    @Override
                    public void onAdDisplayed(@NonNull final InMobiInterstitial ad, @NonNull final AdMetaInfo info) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdDisplayed");
                    }

                    @Override
                    public void onAdWillDisplay(final InMobiInterstitial ad) {
                        LogUtil.debugTagged("MyInterstitialAd", "onAdWillDisplay");
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull final InMobiInterstitial ad, @NonNull final Map<Object, Object> reward) {
                        LogUtil.debugTagged("MyInterstitialAd", "onRewardsUnlocked " + reward);
                    }

                    @Override
                    public void onUserLeftApplication(@NonNull final InMobiInterstitial ad) {
                        LogUtil.debugTagged("MyInterstitialAd", "onUserWillLeaveApplication");
                    }
                });
                // The outcome arrives later through onAdLoadSucceeded or onAdLoadFailed, not as a
                // return value.
                inMobiAd.load();
            } catch (SdkNotInitializedException e) {
                e.printStackTrace();

                LogUtil.errorTagged("MyInterstitialAd", "failed to initialize inmobi sdk");
                AnalyticsTracker.getInstance(context).logAdReason("Interstitial", context.getClass().getSimpleName(), "Interstitial - over", "INMOBI_SDK_FAILED_TO_INITIALIZED", "inmobi_interstitial_ad_failure");
            } catch (NumberFormatException nme) {
                AnalyticsTracker.getInstance(context).logAdReason("Interstitial", context.getClass().getSimpleName(), "Interstitial - over", "INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT", "inmobi_interstitial_ad_failure");
                LogUtil.errorTagged("MyInterstitialAd", "number format exception with ad unit- " + adUnitID);
                nme.printStackTrace();
            }
        } else {
            LogUtil.errorTagged("MyInterstitialAd", "inmobi_id_is_empty");
            AnalyticsTracker.getInstance(context).logAdReason("interstitial", context.getClass().getName(), "interstitial", "inmobi_id_is_empty", "inmobi_interstitial_ad_failure");
        }
    }

    /**
     * Builds a new InterstitialAd on each call, replacing googleAd. It expects adRequest to have
     * been set already, which loadGoogleAdManagerAd does before calling it. An empty id logs
     * "dfp_id_is_empty" and loads nothing.
     */
    private void loadGoogleInterstitial(Context context, String googleAdUnitId, boolean isEpaper) {
        if (Helper.isNotEmpty(googleAdUnitId)) {
            googleAd = new InterstitialAd((Activity) context);
            googleAd.setAdUnitId(googleAdUnitId);
            googleAd.loadAd(adRequest);
            attachAdListener(context, googleAd, isEpaper);
        } else {
            LogUtil.errorTagged("MyInterstitialAd", "dfp_id_is_empty");
            AnalyticsTracker.getInstance(context).logAdReason("interstitial", context.getClass().getName(), "interstitial", "dfp_id_is_empty", "interstitial_ad_failure");
        }
    }

    /**
     * Needs two ids from the same enabled section: the Google ad unit id, given to
     * GoogleInterstitialEventHandler, and the PubMatic ad unit id, given to POBInterstitial
     * together with the publisher and profile ids from appAdsConfig. If either id is empty, one
     * combined reason, "dfp_or_pubmatic_id_is_empty", is logged.
     */
    private void loadPubmaticAd(Context context, boolean isEpaper) {
        String googleAdUnitId = "", pubmaticAdUnitId = "";
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                googleAdUnitId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID();
                pubmaticAdUnitId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getPubmaticAdUnitID();
            }
        } else {
            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {
                googleAdUnitId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID();
                pubmaticAdUnitId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getPubmaticAdUnitID();
            }
        }
        if (Helper.isNotEmpty(googleAdUnitId) && Helper.isNotEmpty(pubmaticAdUnitId)) {
            GoogleInterstitialEventHandler pubmaticListener = new GoogleInterstitialEventHandler(context, googleAdUnitId);
            pubmaticAd = new POBInterstitial(context, appAdsConfig.getPublisherId(), appAdsConfig.getProfileId(), pubmaticAdUnitId, pubmaticListener);
            // In this listener, b notifies the AdClosedListener and requests a replacement. f
            // reports status 1 and d reports status 0 plus the error text to analytics, while a
            // and e only write to the log.
            pubmaticAd.e0(new POBInterstitial.a() {
                @Override
                public void a(POBInterstitial pobInterstitial) {
                    LogUtil.debugTagged("POBInterstitialListener", "onAdClicked");
                }

                @Override
                public void b(POBInterstitial pobInterstitial) {
                    LogUtil.debugTagged("POBInterstitialListener", "onAdClosed");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    requestInterstitial(context, isEpaper);
                }

                @Override
                public void e(POBInterstitial pobInterstitial) {
                    LogUtil.debugTagged("POBInterstitialListener", "onAdOpened");
                }

                @Override
                public void f(POBInterstitial pobInterstitial) {
                    LogUtil.debugTagged("POBInterstitialListener", "onAdLoaded()");
                    AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 1, "pubmatic_monetization");
                }

                @Override
                public void d(POBInterstitial pobInterstitial, com.pubmatic.sdk.common.b pobError) {
                    String message = "onFailedToReceiveAd (" + pobError + ")";
                    AnalyticsTracker.getInstance(context).logAdScreenStatus("interstitial", ((Activity) context).getLocalClassName(), "Interstitial - over", 0, "pubmatic_monetization");
                    LogUtil.debugTagged("POBInterstitialListener", message);
                }
            });
            pubmaticAd.W();

        } else {
            LogUtil.errorTagged("MyInterstitialAd", "dfp_or_pubmatic_id_is_empty");
            AnalyticsTracker.getInstance(context).logAdReason("interstitial", context.getClass().getName(), "interstitial", "dfp_or_pubmatic_id_is_empty", "pubmatic_interstitial_ad_failure");
        }
    }

    /**
     * Unlike the InMobi and PubMatic loaders, this one also requires the section's own status
     * flag. When the section is disabled or missing, nothing loads and no failure reason is
     * logged.
     */
    private void loadGoogleAdManagerAd(Context context, boolean isEpaper) {
        // Test mode registers two fixed test devices plus this device's hashed ANDROID_ID, so
        // these devices receive test ads.
        if (Helper.isTestMode(context)) {
            String deviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
            String secondDevice = "EA0E8A3AC5AA4731A8C4E5A4836CFB2D";
            adRequest = new AdRequest.Builder().addTestDevice(deviceId)
                    .addTestDevice(secondDevice).addTestDevice(GoogleBannerLoader.hashDeviceId(Settings.Secure
                            .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)))
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Stays empty unless the chosen section passes every check, in which case
        // loadGoogleInterstitial runs with the section's ad unit id.
        String currentNetworkId = "";
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.status && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                currentNetworkId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID();
                loadGoogleInterstitial(context, currentNetworkId, true);
            }
        } else {
            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {
                currentNetworkId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID();
                loadGoogleInterstitial(context, currentNetworkId, false);
            }
        }
    }

    /**
     * Shows the ad only when InMobi reports it ready, then saves the current time in milliseconds
     * with Helper.saveLongPreference under "INTERSTITIAL_TIME_SAVED". When no ad is ready, it
     * requests one with isEpaper false, which reads the feeds section.
     */
    private void showInMobiAd(Context context) {
        InMobiInterstitial inMobiAd = (InMobiInterstitial) getInstance().getCurrentAd();
        if (inMobiAd != null && inMobiAd.isReady()) {
            inMobiAd.show();
            Helper.saveLongPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            requestInterstitial(context, false);
        }
    }

    /**
     * Same pattern as the InMobi path: it calls f0 and saves the time only when S() returns true,
     * and otherwise requests a feeds ad.
     */
    private void showPubmaticAd(Context context) {
        POBInterstitial ad = (POBInterstitial) getInstance().getCurrentAd();
        if (ad != null && ad.S()) {
            ad.f0();
            Helper.saveLongPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            requestInterstitial(context, false);
        }

    }

    /**
     * Same pattern for Google: it shows and saves the time only when isLoaded() is true, and
     * otherwise requests a feeds ad.
     */
    private void showGoogleAd(Context context) {
        InterstitialAd ad = (InterstitialAd) getInstance().getCurrentAd();
        if (ad != null && ad.isLoaded()) {
            ad.show();
            Helper.saveLongPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            requestInterstitial(context, false);
        }
    }


    //--------------------------------void methods--------------------------------------

    public void requestInterstitial(Context context, boolean isEpaper) {
        // Entry point for loading. isEpaper selects the epaper or the feeds section of the config,
        // and the network branch both records adType and starts the load, so later show calls read
        // the ad that was just built.
        LogUtil.debug("MyInterstitialAd getInterstitialAd ");
        // Reads the config again if it was unavailable when the singleton was created.
        if (appAdsConfig == null && AppConfiguration.getInstance().platFormConfig != null) {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        }
        // When ads are disabled or the type is null, nothing loads and adType keeps its earlier
        // value.
        if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.getAppAdsType() != null) {
            if (appAdsConfig.getAppAdsType().equals(AppAdsType.GOOGLE_AD_MANAGER)) {
                instance.adType = "ad_manager";
                loadGoogleAdManagerAd(context, isEpaper);
            } else if (appAdsConfig.getAppAdsType().equals(AppAdsType.PUBMATIC)) {
                instance.adType = "pubmatic";
                loadPubmaticAd(context, isEpaper);
            } else if (appAdsConfig.getAppAdsType().equals(AppAdsType.IN_MOBI_ADS)) {
                instance.adType = "inmobi";
                loadInMobiAd(context, isEpaper);
            } else {
                instance.adType = "ad_manager";
                loadGoogleAdManagerAd(context, isEpaper);
            }
        }
    }

    /**
     * Only one listener is kept. A new call replaces the previous one, and passing null stops
     * close notifications.
     */
    public void setAdClosedListener(AdClosedListener adClosedListener) {
        listener = adClosedListener;
    }

    /**
     * Shows an ad only if one is already loaded. Unlike showAd, it records no display time and
     * does not request a new ad when none is ready.
     */
    public void showLoadedAd() {
        try {
            if (Helper.isNotEmpty(adType)) {
                LogUtil.debugTagged("MyInterstitialAd", "getAdType() : " + adType);
                // There is no default branch, so an unrecognized adType does nothing.
                switch (adType) {
                    case "inmobi":
                        InMobiInterstitial inMobiAd = (InMobiInterstitial) getInstance().getCurrentAd();
                        if (inMobiAd != null && inMobiAd.isReady()) {
                            inMobiAd.show();
                        }
                        break;
                    case "pubmatic":
                        POBInterstitial ad = (POBInterstitial) getInstance().getCurrentAd();
                        if (ad != null && ad.S()) {
                            ad.f0();
                        }
                        break;
                    case "ad_manager":
                        InterstitialAd googleAd = (InterstitialAd) getInstance().getCurrentAd();
                        if (googleAd != null && googleAd.isLoaded()) {
                            googleAd.show();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed show never reaches the caller.
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on adType to the per-network show methods. These record the display time on
     * success and request a new feeds ad when nothing is ready. An empty adType does nothing.
     */
    public void showAd(Context context) {
        try {
            if (Helper.isNotEmpty(adType)) {
                LogUtil.debugTagged("MyInterstitialAd", "getAdType() : " + adType);
                switch (adType) {
                    case "inmobi":
                        showInMobiAd(context);
                        break;
                    case "pubmatic":
                        showPubmaticAd(context);
                        break;
                    case "ad_manager":
                        showGoogleAd(context);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once for each dismissed ad from any network, before the replacement ad is requested.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }

}
