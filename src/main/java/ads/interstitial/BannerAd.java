/*
 * Builds sticky and custom-size banner ads for three networks (Google Mobile Ads, PubMatic
 * OpenWrap, InMobi). It keeps the last sticky banner so it can be paused, resumed and destroyed.
 * loadBanner reads the app-wide ad config, picks an ad unit and network for the e-paper, story or
 * feed screen, creates the view through a per-network helper and adds it to the container.
 * loadCustomSizeBanner instead builds a view of a given size, optionally attaches it to a list
 * model, and either starts loading at once or leaves that to dispatchAd. The private per-network
 * loaders share the location fallback and the container field.
 */
package ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.EPaper.desgin.grid.SuperAwesomeCardFragment;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;

import app.log.LogUtil;

public class BannerAd {

    private Activity activity;
    private LinearLayout container;
    /**
     * Assigned only by the InMobi branch of loadCustomSizeBanner, and read by loadInMobiBanner. So
     * dispatchAd with an InMobi banner needs that call to have run first on this instance.
     */
    private InMobiBannerAd inMobiLoader;
    private boolean epaperBanner;
    private boolean storyBanner;
    /**
     * Read once in the constructor from the global configuration. loadBanner does nothing when it
     * is null or its status is off, and loadCustomSizeBanner returns null in those cases.
     */
    private AppAdsConfig adsConfig;
    /**
     * Always this instance; it is passed to each per-network helper as its owning BannerAd.
     */
    private BannerAd host;
    /**
     * Tag used in analytics and logs. The private loaders fall back to it when given a null
     * location, and to an empty string when this is null too.
     */
    private String location = "";
    /**
     * The view stored by loadBanner through setAdView2; destroyAd, pauseAd and resumeAd act on it.
     * loadCustomSizeBanner never sets it.
     */
    private View adView;


    /**
     * With this constructor location keeps its empty-string default, so analytics events from
     * loadBanner carry an empty location.
     */
    public BannerAd(LinearLayout parentContainer, Activity activity, boolean isEpaper, boolean isStoryScreen) {
        LogUtil.debugTagged("AdClass", "AdClass ");
        this.activity = activity;
        this.host = this;
        this.container = parentContainer;
        this.location = location;
        this.epaperBanner = isEpaper;
        this.storyBanner = isStoryScreen;
        this.adsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
    }

    /**
     * Same as the other constructor, but takes a location tag and reads the ads config through the
     * appAdsConfig field instead of its getter.
     */
    public BannerAd(LinearLayout parentContainer, Activity activity, boolean isEpaper, String location, boolean isStoryScreen) {
        LogUtil.debugTagged("AdClass", "AdClass ");
        this.activity = activity;
        this.host = this;
        this.container = parentContainer;
        this.location = location;
        this.epaperBanner = isEpaper;
        this.storyBanner = isStoryScreen;
        this.adsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
    }

    /**
     * Converts the screen width from pixels to density-independent units, because the anchored
     * adaptive size takes a width in dp. For example, 1080 px at density 2.75 gives 392.7, which
     * is truncated to 392.
     */
    private AdSize getAdaptiveAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        LogUtil.debugTagged("ADAPTIVE", "width of device- " + widthPixels);
        float density = outMetrics.density;
        LogUtil.debugTagged("ADAPTIVE", "density of device- " + density);
        int adWidth = (int) (widthPixels / density);
        LogUtil.debugTagged("ADAPTIVE", "width of adaptive ad- " + adWidth);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**
     * The location falls back to the field, then to an empty string. A fresh GoogleBannerLoader
     * hides the container, shows a placeholder, and swaps in bannerAd once it loads.
     */
    private void loadGoogleBanner(AdCallback callback, AdView bannerAd, String location) {
        if (location == null) {
            location = this.location;
        }
        if (location == null) {
            location = "";
        }

        GoogleBannerLoader adLoader = new GoogleBannerLoader(activity, host, container);
        adLoader.loadCustomSizeAd(bannerAd, location, callback);
    }

    /**
     * Reuses the InMobi helper created by loadCustomSizeBanner instead of making a new one. size
     * is null when this is reached through dispatchAd.
     */
    private void loadInMobiBanner(AdCallback callback, InMobiBanner bannerAd, String location, AdSize size) {
        if (location == null) {
            location = this.location;
        }
        if (location == null) {
            location = "";
        }

        inMobiLoader.loadBannerWithCallback(bannerAd, location, callback, size);
    }

    /*
    PUBMATIC
     */
    private void loadPubMaticBanner(AdCallback callback, POBBannerView pobBannerView, String location) {
        // Each call binds a new PubmaticBannerAd to whatever container the instance holds at that
        // moment, which loadCustomSizeBanner may have replaced.
        PubmaticBannerAd pubmaticBannerAd = new PubmaticBannerAd(activity, host, container);
        if (location == null) {
            location = this.location;
        }
        if (location == null) {
            location = "";
        }

        pubmaticBannerAd.showBanner(pobBannerView, location, callback);
    }

    /**
     * Destroys the stored view with the matching SDK call for its concrete type. A null view or
     * any other view type is left alone, and the field keeps its reference after destroying.
     */
    public void destroyAd() {
        if (adView != null) {
            if (adView instanceof AdView) {
                LogUtil.debugTagged("AdClass", "google ad destroyed ");
                ((AdView) adView).destroy();
            } else if (adView instanceof POBBannerView) {
                LogUtil.debugTagged("AdClass", "pubmatic ad destroyed ");
                ((POBBannerView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                LogUtil.debugTagged("AdClass", "inmobi ad destroyed ");
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    /**
     * Resolves the ad unit in two passes. First it reads the screen's config section. Then, if an
     * enabled AdConfig exists, that config's own ad type overrides the app-wide type and supplies
     * the unit IDs. Only a non-empty unit produces a view; otherwise an AD_UNIT_EMPTY reason is
     * logged.
     */
    public void loadBanner() {
        if (adsConfig != null && adsConfig.isStatus()) {
            AdConfig adConfig;
            AppAdsType adType;
            // For the e-paper viewer, a configured viewer ad unit takes precedence over the sticky banner config
            String adUnitValue = "";
            // Example: with status on and viewrAd set, adUnitValue becomes viewrAd and adConfig is
            // null, so the app-wide type is used and no PubMatic ID is read. With viewrAd empty,
            // the sticky banner config decides instead.
            if (epaperBanner) {
                EpaperAdsConfig epaperAdsConfig = adsConfig.epaperAdsConfig;
                if (epaperAdsConfig != null) {
                    if (epaperAdsConfig.status) {
                        adUnitValue = epaperAdsConfig.viewrAd;
                        if (epaperAdsConfig.viewrAd == null || TextUtils.isEmpty(epaperAdsConfig.viewrAd)) {
                            adConfig = adsConfig.epaperAdsConfig.getStickyBannerAdConfig();
                        } else {
                            adConfig = null;
                        }
                    } else {
                        adConfig = null;
                    }
                } else {
                    adConfig = null;
                }
                // In both branches adType starts as the app-wide type; an enabled AdConfig with
                // its own type replaces it below.
                adType = adsConfig.getAppAdsType();
            } else {
                FeedsAdsConfig feedsAdsConfig = adsConfig.feedsAdsConfig;
                if (feedsAdsConfig != null) {
                    if (feedsAdsConfig.status) {
                        // Story screens use their own sticky config, and other feed screens use
                        // the general one.
                        if (storyBanner) {
                            adConfig = feedsAdsConfig.getStickyStoryBannerAdConfig();
                        } else {
                            adConfig = feedsAdsConfig.getStickyBannerAdConfig();
                        }
                    } else {
                        adConfig = null;
                    }

                } else {
                    adConfig = null;
                }
                adType = adsConfig.getAppAdsType();
            }

            // Stays empty unless the resolved type is PUBMATIC, so a PubMatic placement needs both
            // IDs from the same AdConfig.
            String pubmaticAdUnitId = "";
            if (adConfig != null) {
                // A disabled AdConfig leaves adUnitValue as it was, which is the viewer unit or an
                // empty string.
                if (adConfig.isEnable()) {
                    if (adConfig.getAdType() != null) {
                        adType = adConfig.getAdType();
                    }
                    // For a type outside these three, adUnitValue keeps its earlier value. With no
                    // type at all, the config's unit is still taken and the Google path is used
                    // below.
                    if (adType != null) {
                        if (adType.equals(AppAdsType.GOOGLE_AD_MANAGER)) {
                            adUnitValue = adConfig.getAdUnitID();
                        } else if (adType.equals(AppAdsType.PUBMATIC)) {
                            adUnitValue = adConfig.getAdUnitID();
                            pubmaticAdUnitId = adConfig.getPubmaticAdUnitID();
                        } else if (adType.equals(AppAdsType.IN_MOBI_ADS)) {
                            adUnitValue = adConfig.getAdUnitID();
                        }
                    } else {
                        adUnitValue = adConfig.getAdUnitID();
                    }
                }
            }

            if (!TextUtils.isEmpty(adUnitValue)) {
                View adView = null;
                // A PubMatic type with an empty PubMatic ID produces no view and logs the reason,
                // so adView stays null.
                if (adType != null && adType.equals(AppAdsType.PUBMATIC)) {
                    if (!TextUtils.isEmpty(pubmaticAdUnitId)) {
                        PubmaticBannerAd pubmaticBannerAd = new PubmaticBannerAd(activity, host, container);
                        // PubMatic and InMobi get a fixed 320x50 size, while the Google branch
                        // gets the width-based adaptive size.
                        adView = pubmaticBannerAd.createBanner(adUnitValue, location, new AdSize(320, 50), pubmaticAdUnitId);
                    } else {
                        AnalyticsTracker.getInstance(activity).logAdReason("banner", BannerAd.class.getName(), location, "PUBMATIC_AD_UNIT_EMPTY", "banner_ad_failure");
                    }
                } else if (adType != null && adType.equals(AppAdsType.IN_MOBI_ADS)) {
                    InMobiBannerAd inMobiBannerAd = new InMobiBannerAd(activity, host, container);
                    adView = inMobiBannerAd.getBannerAd(adUnitValue, location, new AdSize(320, 50));
                } else {
                    GoogleBannerLoader adLoader = new GoogleBannerLoader(activity, host, container);
                    adView = adLoader.createBannerAd(adUnitValue, location, getAdaptiveAdSize());
                }

                // The helpers may return null; only a real view is attached to the layout.
                if (container != null && adView != null) {
                    container.addView(adView);
                }

                // Stored even when null, which drops any earlier view from pause, resume and
                // destroy handling.
                setAdView2(adView);

            } else {
                LogUtil.errorTagged("AdClass", "ad unit is null or empty");
                AnalyticsTracker.getInstance(activity).logAdReason("banner", BannerAd.class.getName(), location, "AD_UNIT_EMPTY", "banner_ad_failure");

            }
        } else {
            LogUtil.errorTagged("AdClass", "ad config is null or disabled");
        }
    }

    /**
     * Starts loading the first non-null banner, checking Google, then PubMatic, then InMobi. If
     * all three are null it does nothing.
     */
    public void dispatchAd(AdCallback callback, AdView bannerAd, POBBannerView bannerAd2, String location, InMobiBanner bannerAd3) {
        if (bannerAd != null) {
            loadGoogleBanner(callback, bannerAd, location);
        } else if (bannerAd2 != null) {
            loadPubMaticBanner(callback, bannerAd2, location);
        }else if (bannerAd3!=null){
            loadInMobiBanner(callback,bannerAd3,location,null);
        }
    }

    /**
     * Creates a banner of adSize for the given network and returns it. When adType is null it
     * falls back to the app-wide type. It returns null when the config is missing or off, when the
     * PubMatic IDs are empty, or when InMobi creates nothing. With isLoadBanner false, the caller
     * must start the load later, for example through dispatchAd.
     */
    public View loadCustomSizeBanner(AdSize adSize, String adUnitValue, String pubmaticAdUnitId, Object model, boolean attachToModel, boolean isLoadBanner, String location, LinearLayout reponseListener, AdCallback callback, AppAdsType adType) {
        LogUtil.debugTagged("AdClass", "loadCustomSizeBanner " + this.location);
        if (adsConfig != null) {
            if (adsConfig.isStatus()) {
                if (adType == null) {
                    adType = adsConfig.getAppAdsType();
                }
                // A non-null layout replaces the container for this call and for all later calls
                // on this instance, including loadBanner.
                if (reponseListener != null) {
                    this.container = reponseListener;
                }
                if (adType != null && adType.equals(AppAdsType.PUBMATIC)) {
                    LogUtil.debugTagged("AdClass", "loadCustomSizeBanner for pubmatic "+this.location);
                    // Both the ad unit and the PubMatic ID must be non-empty. The size request
                    // wraps the unit and adSize, and the publisher and profile IDs come from the
                    // app-wide config.
                    if (!TextUtils.isEmpty(adUnitValue) && !TextUtils.isEmpty(pubmaticAdUnitId)) {
                        ads.pubmatic.handler.AdSizeFactory bannerRequest = new ads.pubmatic.handler.AdSizeFactory(activity, adUnitValue, adSize);
                        POBBannerView pobBannerView = new POBBannerView(activity, adsConfig.getPublisherId(), adsConfig.getProfileId(), pubmaticAdUnitId, bannerRequest);
                        LogUtil.debugTagged("AdClass", "adUnitValue: " + adUnitValue + " pubmaticAdUnitId: " + pubmaticAdUnitId + " location: " + location);
                        if (container != null) {
                            container.addView(pobBannerView);
                        }
                        // The view goes to whichever of the four model types matches, so a list
                        // item can hold on to it. Any other model type receives nothing.
                        if (attachToModel && model != null) {
                            if (model instanceof NewsStory) {
                                ((NewsStory) model).setAdView(pobBannerView);
                            }
                            if (model instanceof SuperAwesomeCardFragment.CollectionModel) {
                                ((SuperAwesomeCardFragment.CollectionModel) model).setView(pobBannerView);
                            }
                            if (model instanceof FabricationModel) {
                                ((FabricationModel) model).setAdView(pobBannerView);
                            }
                            if (model instanceof NotificationHubDao) {
                                ((NotificationHubDao) model).setAdView(pobBannerView);
                            }
                        }
                        if (isLoadBanner) {
                            loadPubMaticBanner(callback, pobBannerView, location);
                        }
                        return pobBannerView;
                    } else {
                        AnalyticsTracker.getInstance(activity).logAdReason("banner", BannerAd.class.getName(), location, "DFP_OR_PUBMATIC_AD_UNIT_EMPTY", "banner_ad_failure");

                        return null;
                    }
                } else if (adType != null && adType.equals(AppAdsType.IN_MOBI_ADS)) {
                    LogUtil.debugTagged("AdClass", "loadCustomSizeBanner for inmobi "+this.location);
                    // Kept in the field so that a later dispatchAd on this instance can load the
                    // banner.
                    inMobiLoader = new InMobiBannerAd(activity, host, container);
                    LogUtil.debugTagged("AdClass", "adUnitValue: " + adUnitValue + " location: " + location);
                    InMobiBanner bannerAd = inMobiLoader.createBanner(adUnitValue, location, adSize);

                    // Unlike the PubMatic and Google branches, this branch does not add the view
                    // to the container here.
                    if (bannerAd != null) {
                        if (attachToModel && model != null) {
                            if (model instanceof NewsStory) {
                                ((NewsStory) model).setAdView(bannerAd);
                            }
                            if (model instanceof SuperAwesomeCardFragment.CollectionModel) {
                                ((SuperAwesomeCardFragment.CollectionModel) model).setView(bannerAd);
                            }
                            if (model instanceof FabricationModel) {
                                ((FabricationModel) model).setAdView(bannerAd);
                            }
                            if (model instanceof NotificationHubDao) {
                                ((NotificationHubDao) model).setAdView(bannerAd);
                            }
                        }
                        if (isLoadBanner) {
                            loadInMobiBanner(callback, bannerAd, location, adSize);
                        }
                        return bannerAd;

                    } else {
                        return null;
                    }
                } else {
                    LogUtil.debugTagged("AdClass", "loadCustomSizeBanner for ad_manager "+this.location);
                    // This branch does no emptiness check, so an empty adUnitValue still yields a
                    // view.
                    AdView adView = new AdView(activity);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(adUnitValue);
                    if (attachToModel && model != null) {
                        if (model instanceof NewsStory) {
                            ((NewsStory) model).setAdView(adView);
                        }
                        if (model instanceof SuperAwesomeCardFragment.CollectionModel) {
                            ((SuperAwesomeCardFragment.CollectionModel) model).setView(adView);
                        }
                        if (model instanceof FabricationModel) {
                            ((FabricationModel) model).setAdView(adView);
                        }
                        if (model instanceof NotificationHubDao) {
                            ((NotificationHubDao) model).setAdView(adView);
                        }
                    }
                    // The ad is added to the container first. loadGoogleBanner then clears the
                    // container, shows a placeholder, and puts the ad back once it has loaded.
                    if (container != null)
                        container.addView(adView);
                    if (isLoadBanner) {
                        loadGoogleBanner(callback, adView, location);
                    }
                    return adView;
                }

            }

        }
        return null;
    }

    /**
     * Only Google views are paused; PubMatic and InMobi views are ignored, and resumeAd follows
     * the same rule.
     */
    public void pauseAd() {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).pause();
        }
    }

    public void resumeAd() {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).resume();
        }

    }

    /**
     * Sets the view that destroyAd, pauseAd and resumeAd act on; it is not destroyed or removed
     * from its parent when replaced.
     */
    public void setAdView2(View adView) {
        this.adView = adView;
    }
}
