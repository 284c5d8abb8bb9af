/*
 * Turns app actions into analytics events. Most public log methods fill a Bundle, pass it with an
 * event name to logEvent on the object returned by AnalyticsAuthHelper.getAnalytics, and then call
 * a matching flurry method that builds a String HashMap and passes it to com.flurry.android.b.d.
 * Callers reach the methods through getInstance, which keeps one shared instance holding the
 * application context. Each event reads websiteId, and often the locale, from AppConfiguration at
 * the moment it is sent, and adds wid only when websiteId is non-zero. Most methods catch
 * exceptions themselves. The nested DeviceInfo class reads build, screen, app version and device
 * id values into fields when it is constructed.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;

import app.analytics2.AnalyticsAuthHelper;
import app.log.LogUtil;

import java.util.HashMap;

/**
 * Sends analytics events to the app's analytics service and to Flurry.
 */

public class AnalyticsTracker {
    /**
     * Shared key for the screen name in the Bundle and map copies of every ad event that takes a
     * screenName, so both copies spell it the same way.
     */
    private static final String KEY_SCREEN_NAME = "screenName";
    /**
     * Log tag used only by logCategoryPostsRead, which writes the final event name and the
     * category name under it.
     */
    private static final String TAG = "trackCategoryAnalyticsEvent";
    /**
     * The single shared tracker, created lazily by getInstance and never reassigned after that
     * first creation.
     */
    private static AnalyticsTracker instance;
    /**
     * Application context stored by getInstance and used for every AppConfiguration and
     * getAnalytics lookup. The exceptions are trackScreen and logScreenView, where a parameter
     * with the same name shadows it.
     */
    private Context context;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances. Only the first caller's context matters: later calls get the same object, and
     * their argument is ignored. A null context on that first call throws a NullPointerException
     * when getApplicationContext is called.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the argument itself, so the static
            // instance, which lives as long as the process, never holds on to an Activity passed
            // in by a caller.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends user_search with the search term and locale, then the same values through
     * flurryUserSearch. That call sits inside this try and after logEvent, so if building or
     * sending the Bundle copy throws, the map copy is never attempted. This order holds for nearly
     * every log and flurry pair below.
     */
    public void logUserSearch(String searchTerm) {
        try {
            Bundle params = new Bundle();
            params.putString("user_search", searchTerm);
            // AppConfiguration is asked again on each call, so a locale change there shows up in
            // the next event without resetting this tracker.
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            // A websiteId of 0 leaves the wid key out of the event instead of sending 0. Every
            // other event in this class uses the same rule.
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            // The search term goes in as given, so a null term is stored as a null value rather
            // than being skipped.
            AnalyticsAuthHelper.getAnalytics(context).logEvent("user_search", params);

            flurryUserSearch(searchTerm);

        } catch (Exception e) {
            // Catching Exception keeps any failure of the analytics calls from reaching the
            // caller. The only trace is the printed stack.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logUserSearch as a String map. Its own try means a failure here is printed without
     * affecting the Bundle copy, which has already gone out by the time this runs.
     */
    private void flurryUserSearch(String searchTerm) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_search", searchTerm);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                // wid becomes decimal text in every map copy. For example, a websiteId of 12 is
                // stored as "12", while the Bundle copy holds the int 12.
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            // The map copy uses the same fixed event name, user_search, as the Bundle copy.
            com.flurry.android.b.d("user_search", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No language is sent.
     */
    public void logEpaperShare(String ePaperId) {
        // epaper_share carries only two keys: ePaperId and the optional wid.
        try {
            Bundle params = new Bundle();
            params.putString("ePaperId", ePaperId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("epaper_share", params);

            flurryEpaperShare(ePaperId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map copy of epaper_share with the same two keys. The one difference is that wid
     * is text here and an int in the Bundle.
     */
    private void flurryEpaperShare(String ePaperId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ePaperId", ePaperId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("epaper_share", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name of the Bundle copy only. postType is added only when Helper.hasText
     * accepts it.
     */
    public void logSectionTap(String event, String section, int index, String postType) {
        try {
            Bundle params = new Bundle();
            params.putString("section", section);
            // index stays an int in the Bundle, and flurrySectionTrack turns it into text. For
            // example, index 3 is 3 in the Bundle and "3" in the map.
            params.putInt("index", index);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (Helper.hasText(postType)) {
                params.putString("postType", postType);
            }
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            // Only the section and index are passed on, not postType or the event name. The
            // map copy therefore always goes out as section_track, without postType.
            flurrySectionTrack(section, index);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and without a try of its own. When called from logSectionTap, an exception here falls
     * into that method's catch after the Bundle copy has been sent. A caller that invokes it
     * directly receives the exception itself.
     */
    public void flurrySectionTrack(String section, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("section", section);
        // Integer.toString gives the plain decimal text, so index 0 becomes "0" and index -1
        // becomes "-1".
        params.put("index", Integer.toString(index));
        params.put("language", AppConfiguration.getInstance(context).getAppLocale());
        if (AppConfiguration.getInstance(context).websiteId != 0) {
            params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
        }
        com.flurry.android.b.d("section_track", params);
    }

    /**
     * status goes out as text under epaper_status. No language is sent.
     */
    public void logEpaperStatus(String status) {
        try {
            Bundle params = new Bundle();
            params.putString("status", status);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("epaper_status", params);
            // The map copy is built only after logEvent returns, and flurryEpaperStatus catches
            // its own failures, so these cannot undo the Bundle copy.
            flurryEpaperStatus(status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map copy of epaper_status with the same status and wid keys. status is already
     * text, so only wid is converted.
     */
    private void flurryEpaperStatus(String status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status", status);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("epaper_status", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name for both copies. status is an int in the Bundle and its decimal text
     * in the map, unlike the ad methods, which send status as text in both.
     */
    public void logStatusEvent(String event, int status) {
        try {
            Bundle params = new Bundle();
            params.putInt("status", status);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);

            flurryStatus(event, status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf gives the decimal text, so a status of -1 reaches the map as "-1" while the
     * Bundle copy holds the int -1.
     */
    private void flurryStatus(String event, int status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads postId, guid, title, categoryName, categoryId and tags directly from newsStory. A null
     * newsStory throws at the first field read, the catch prints it, and neither copy is sent.
     */
    public void logEntityTap(NewsStory newsStory, String entityName, String originalName) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            // source is always the fixed text category, whatever the story's real origin. Several
            // story events below, including tag_tap, tts_initiate, post_read and post_view, use
            // the same fixed value.
            params.putString("source", "category");
            params.putString("categoryName", newsStory.categoryName);
            params.putString("categoryId", newsStory.categoryId);
            params.putString("tags", newsStory.tags);
            params.putString("entityName", entityName);
            // When Helper.hasText rejects originalName, the key is left out of the event entirely
            // rather than sent as empty.
            if (Helper.hasText(originalName)) {
                params.putString("entityOriginalName", originalName);
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("entity_tap", params);

            flurryEntityTap(newsStory, entityName, originalName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the entity_tap map with the same keys and the same originalName condition as
     * logEntityTap, with wid written as text.
     */
    private void flurryEntityTap(NewsStory newsStory, String entityName, String originalName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("source", "category");
            params.put("categoryName", newsStory.categoryName);
            params.put("categoryId", newsStory.categoryId);
            params.put("tags", newsStory.tags);
            params.put("entityName", entityName);
            if (Helper.hasText(originalName)) {
                params.put("entityOriginalName", originalName);
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("entity_tap", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends post_share_bottom_widget. sharedVia is the fixed text android-os-share, and tags is
     * added only when Helper.hasText accepts newsStory.tags. The keys and conditions match
     * logPostShare exactly, so the two events differ only in their name.
     */
    public void logPostShareBottomWidget(NewsStory newsStory) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("sharedVia", "android-os-share");
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            if (Helper.hasText(newsStory.tags)) {
                params.putString("tags", newsStory.tags);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("post_share_bottom_widget", params);

            flurryPostShareBottomWidget(newsStory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of post_share_bottom_widget with the same keys and the same tags condition as the
     * Bundle copy.
     */
    private void flurryPostShareBottomWidget(NewsStory newsStory) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("sharedVia", "android-os-share");
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            if (Helper.hasText(newsStory.tags)) {
                params.put("tags", newsStory.tags);
            }
            com.flurry.android.b.d("post_share_bottom_widget", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No language is sent for good_news.
     */
    public void logGoodNews(String action, String postId) {
        // action and postId go in as given. A null value is stored as a null entry rather than
        // being skipped.
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("postId", postId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("good_news", params);

            flurryGoodNews(action, postId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of good_news with action, postId and the optional wid, and like the Bundle copy it
     * has no locale.
     */
    private void flurryGoodNews(String action, String postId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            params.put("postId", postId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("good_news", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends post_share with the story's id, guid and title, the fixed sharedVia text
     * android-os-share, the locale and the optional wid. tags is added only when Helper.hasText
     * accepts it. The title comes from getTitle, while the other story values are read as fields.
     */
    public void logPostShare(NewsStory newsStory) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("sharedVia", "android-os-share");
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            if (Helper.hasText(newsStory.tags)) {
                params.putString("tags", newsStory.tags);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("post_share", params);

            flurryPostShare(newsStory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of post_share, built with the same keys and the same tags condition as
     * logPostShare.
     */
    private void flurryPostShare(NewsStory newsStory) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("sharedVia", "android-os-share");
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            if (Helper.hasText(newsStory.tags)) {
                params.put("tags", newsStory.tags);
            }
            com.flurry.android.b.d("post_share", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sectionName is sent under the key "card", with event name section_name.
     */
    public void logSectionName(String sectionName) {
        try {
            Bundle params = new Bundle();
            params.putString("card", sectionName);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("section_name", params);

            flurrySectionName(sectionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same card key as the Bundle copy, so in both copies the section name is never sent
     * under a key named section.
     */
    private void flurrySectionName(String sectionName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("card", sectionName);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("section_name", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name for both copies, postId goes out as post_id, and sharedOn is the
     * optional shared_on target.
     */
    public void logPostSharedOn(String event, String postId, String sharedOn) {
        try {
            Bundle params = new Bundle();
            params.putString("post_id", postId);
            // sharedOn must be non-null, because isEmpty on null throws. The catch absorbs that,
            // and neither copy is sent. An empty sharedOn only leaves out shared_on.
            if (!sharedOn.isEmpty()) {
                params.putString("shared_on", sharedOn);
            }
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);

            flurrySharedPost(event, postId, sharedOn);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys and conditions match logPostSharedOn, so both copies carry post_id, the optional
     * shared_on and the optional wid under the event name the caller chose.
     */
    private void flurrySharedPost(String event, String postId, String sharedOn) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("post_id", postId);
            // Same rule as logPostSharedOn: a null sharedOn throws here, and the local catch drops
            // the map copy.
            if (!sharedOn.isEmpty()) {
                params.put("shared_on", sharedOn);
            }
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * action is sent as "action" under sns_register.
     */
    public void logSnsRegister(String action) {
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("sns_register", params);
            flurrySnsRegister(action);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of sns_register with action and the optional wid. Neither copy carries the locale.
     */
    private void flurrySnsRegister(String action) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("sns_register", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * referrerUrl is the raw referrer URL, sent unparsed as referrer_url.
     */
    public void logInstallReferrer(String referrerUrl) {
        try {
            Bundle params = new Bundle();
            params.putString("referrer_url", referrerUrl);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("install_referrer", params);
            flurryInstallReferrer(referrerUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so a caller can send only the map copy of install_referrer. In that case this method
     * catches and prints its own exceptions.
     */
    public void flurryInstallReferrer(String referrerUrl) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("referrer_url", referrerUrl);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("install_referrer", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name used for both copies.
     */
    public void logCategoryEvent(String categoryId, String categoryName, String event) {
        try {
            Bundle params = new Bundle();
            params.putString("cat_id", categoryId);
            params.putString("cat_name", categoryName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            // The argument order differs from this method. The event name goes first, then the id
            // and the name, matching flurryCategoryEvent's (event, categoryId, categoryName)
            // parameters. Reordering either side would swap the event name with a parameter value.
            flurryCategoryEvent(event, categoryId, categoryName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name comes first here, then the id and the name, which is a different order from
     * logCategoryEvent.
     */
    private void flurryCategoryEvent(String event, String categoryId, String categoryName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The keys cat_id and cat_name match the Bundle copy, so the only difference between
            // the two copies is that wid is text here.
            params.put("cat_id", categoryId);
            params.put("cat_name", categoryName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name for both copies; postType and position are sent as text.
     */
    public void logPostTypePosition(String event, String postType, String position) {
        try {
            Bundle params = new Bundle();
            params.putString("post_type", postType);
            params.putString("position", position);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            flurryPostTypePosition(event, postType, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy under the caller's event name, with post_type and position sent as given, matching
     * logPostTypePosition.
     */
    private void flurryPostTypePosition(String event, String postType, String position) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("post_type", postType);
            params.put("position", position);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends monetization_native, the same event name that logNativeAdStatus uses, with errorCode
     * added as an int while status becomes decimal text. For example, status 2 and errorCode 3
     * give status "2" and errorCode 3 in the Bundle. Unlike most methods here, its catch prints
     * nothing, so a failure leaves no trace at all.
     */
    public void logNativeAdError(String adType, int status, int errorCode) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putInt("errorCode", errorCode);
            params.putString("status", Integer.toString(status));
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("monetization_native", params);
            flurryNativeAdError(adType, status, errorCode);

        } catch (Exception e) {

        }
    }

    /**
     * Both status and errorCode become decimal text in this map. For example, status 2 and
     * errorCode 3 become "2" and "3".
     */
    private void flurryNativeAdError(String adType, int status, int errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put("status", String.valueOf(status));
            params.put("errorCode", String.valueOf(errorCode));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("monetization_native", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five caller strings are sent as given under story_referrer, with no locale. Unlike the
     * story events that take a NewsStory, source here comes from the caller instead of being fixed
     * to category.
     */
    public void logStoryReferrer(String guId, String postId, String categoryName, String categoryId, String source) {
        try {
            Bundle params = new Bundle();
            params.putString("guId", guId);
            params.putString("postId", postId);
            params.putString("categoryName", categoryName);
            params.putString("categoryId", categoryId);
            params.putString("source", source);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("story_referrer", params);
            flurryStoryReferrer(guId, postId, categoryName, categoryId, source);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Public, so the map copy can be sent on its own. Its keys match logStoryReferrer, and it
     * catches its own exceptions.
     */
    public void flurryStoryReferrer(String guId, String postId, String categoryName, String categoryId, String source) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("guId", guId);
            params.put("postId", postId);
            params.put("categoryName", categoryName);
            params.put("categoryId", categoryId);
            params.put("source", source);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("story_referrer", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the monetization_native event with logNativeAdError but carries no errorCode, so that
     * key is the only thing telling the two apart.
     */
    public void logNativeAdStatus(String adType, int status) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString("status", Integer.toString(status));
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("monetization_native", params);

            flurryNativeAdStatus(adType, status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Alias that sends exactly what logNativeAdStatus sends. There is no separate event name for a
     * ready ad.
     */
    public void logNativeAdReady(String adType, int status) {
        logNativeAdStatus(adType, status);
    }

    /**
     * Map copy of monetization_native without errorCode, with status as decimal text.
     */
    private void flurryNativeAdStatus(String adType, int status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("monetization_native", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same story fields as logEntityTap, with tagName in place of the entity keys, under
     * tag_tap. tags here is sent as given, with no Helper.hasText check.
     */
    public void logTagTap(NewsStory newsStory, String tagName) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("source", "category");
            params.putString("categoryName", newsStory.categoryName);
            params.putString("categoryId", newsStory.categoryId);
            params.putString("tags", newsStory.tags);
            params.putString("tagName", tagName);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("tag_tap", params);

            flurryTagTap(newsStory, tagName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of tag_tap with the same keys as logTagTap, tags included unconditionally.
     */
    private void flurryTagTap(NewsStory newsStory, String tagName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("source", "category");
            params.put("categoryName", newsStory.categoryName);
            params.put("categoryId", newsStory.categoryId);
            params.put("tags", newsStory.tags);
            params.put("tagName", tagName);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("tag_tap", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the story's identifying fields and category under tts_initiate, with source fixed to
     * category. The story is the only input, so every value comes from newsStory or
     * AppConfiguration.
     */
    public void logTtsInitiate(NewsStory newsStory) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("source", "category");
            params.putString("categoryName", newsStory.categoryName);
            params.putString("categoryId", newsStory.categoryId);
            params.putString("tags", newsStory.tags);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("tts_initiate", params);

            flurryTtsInitiate(newsStory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of tts_initiate with the same keys as the Bundle copy.
     */
    private void flurryTtsInitiate(NewsStory newsStory) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("source", "category");
            params.put("categoryName", newsStory.categoryName);
            params.put("categoryId", newsStory.categoryId);
            params.put("tags", newsStory.tags);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("tts_initiate", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category's id and name go under news_for_me_personalized_cat_section.
     */
    public void logPersonalizedCat(String categoryId, String categoryName) {
        try {
            Bundle params = new Bundle();
            // These are the same cat_id and cat_name keys that logCategoryEvent uses, but here the
            // event name is fixed rather than supplied by the caller.
            params.putString("cat_id", categoryId);
            params.putString("cat_name", categoryName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("news_for_me_personalized_cat_section", params);

            // Appending "" turns a null id or name into the text "null" in the map. The Bundle
            // above keeps the raw value. Example: a null categoryId reaches the map as "null".
            flurryPersonalizedCatSection(categoryId + "", categoryName + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its only caller, logPersonalizedCat, passes values already joined with "", so neither
     * category entry in this map is ever null.
     */
    private void flurryPersonalizedCatSection(String categoryId, String categoryName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cat_id", categoryId);
            params.put("cat_name", categoryName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("news_for_me_personalized_cat_section", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The section's id, name and type go under news_for_me_section_display.
     */
    public void logSectionDisplay(int sectionId, String sectionName, String sectionType) {
        try {
            Bundle params = new Bundle();
            params.putInt("section_id", sectionId);
            params.putString("section_name", sectionName);
            params.putString("section_type", sectionType);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("news_for_me_section_display", params);

            // sectionId + "" gives the decimal text, for example 42 becomes "42". The Bundle copy
            // keeps section_id as an int.
            flurrySectionDisplay(sectionId + "", sectionName, sectionType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sectionId arrives as text, so every value in this map is a String. sectionName and
     * sectionType are passed through as given.
     */
    private void flurrySectionDisplay(String sectionId, String sectionName, String sectionType) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("section_id", sectionId);
            params.put("section_name", sectionName);
            params.put("section_type", sectionType);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("news_for_me_section_display", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends video_player with the caller's action, post id, video URL and playlist type, plus os
     * fixed to android. Neither copy carries the locale.
     */
    public void logVideoPlayer(String action, String postId, String videoUrl, String playlistType) {
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("postId", postId);
            params.putString("videoUrl", videoUrl);
            params.putString("playlistType", playlistType);
            params.putString("os", "android");
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("video_player", params);
            flurryVideoPlayer(action, postId, videoUrl, playlistType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so a caller can send only the map copy. The keys match logVideoPlayer, including the
     * fixed os value.
     */
    public void flurryVideoPlayer(String action, String postId, String videoUrl, String playlistType) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            params.put("postId", postId);
            params.put("videoUrl", videoUrl);
            params.put("playlistType", playlistType);
            params.put("os", "android");
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("video_player", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same section_id and section_name keys as logSectionDisplay, minus section_type,
     * under an event name the caller chooses.
     */
    public void logSectionEvent(String event, int sectionId, String sectionName) {
        try {
            Bundle params = new Bundle();
            params.putInt("section_id", sectionId);
            params.putString("section_name", sectionName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);

            // section_id goes to the map as decimal text, for example 7 becomes "7", while the
            // Bundle holds the int. event is the event name for both copies.
            flurrySectionEvent(event, sectionId + "", sectionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy under the same event name. sectionId has already been turned into text by
     * logSectionEvent.
     */
    private void flurrySectionEvent(String event, String sectionId, String sectionName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("section_id", sectionId);
            params.put("section_name", sectionName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * volumeId is sent under the same key.
     */
    public void logVolumeShare(String volumeId) {
        try {
            Bundle params = new Bundle();
            params.putString("volumeId", volumeId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("volume_share", params);

            flurryVolumeShare(volumeId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias for logVolumeShare, so both names send volume_share.
     */
    public void trackShare(String volumeId) {
        logVolumeShare(volumeId);
    }

    /**
     * Map copy of volume_share with volumeId and the optional wid.
     */
    private void flurryVolumeShare(String volumeId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("volumeId", volumeId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("volume_share", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends notification_tap. guid and deliveryMethod are added only when Helper.hasText accepts
     * them, while title, type, sentOn and NotificationId go in as given, even when null.
     */
    public void logNotificationTap(String title, String type, String sentOn, String id, String guid, String NotificationId, String deliveryMethod) {
        try {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("type", type);
            params.putString("sentOn", sentOn);
            if (Helper.hasText(guid)) {
                params.putString("guid", guid);
            }
            params.putString("notificationId", NotificationId);
            if (Helper.hasText(deliveryMethod)) {
                params.putString("deliveryMethod", deliveryMethod);
            }
            // An id that is null, empty or "0" is replaced by the text N/A, so the id key is
            // always present. For example, id "0" gives N/A and id "48" gives "48".
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                params.putString("id", id);
            } else {
                params.putString("id", "N/A");
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("notification_tap", params);

            flurryNotificationTap(title, type, sentOn, id, guid, NotificationId, deliveryMethod);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the Bundle copy in logNotificationTap, this map always gets guid, even when
     * Helper.hasText would reject it. deliveryMethod and id follow the same rules as the Bundle
     * copy.
     */
    private void flurryNotificationTap(String title, String type, String sentOn, String id, String guid, String NotificationId, String deliveryMethod) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("type", type);
            params.put("sentOn", sentOn);
            params.put("guid", guid);
            params.put("notificationId", NotificationId);
            if (Helper.hasText(deliveryMethod)) {
                params.put("deliveryMethod", deliveryMethod);
            }
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                params.put("id", id);
            } else {
                params.put("id", "N/A");
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("notification_tap", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends video_watched with all four values as given. The URL goes under video_url with an
     * underscore, unlike the videoUrl key of the video player and playlist events.
     */
    public void logVideoWatched(String title, String id, String videoUrl, String guid) {
        try {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("id", id);
            params.putString("guid", guid);
            params.putString("video_url", videoUrl);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("video_watched", params);

            flurryVideoWatched(title, id, videoUrl, guid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Map copy of video_watched with the same keys, including video_url.
     */
    private void flurryVideoWatched(String title, String id, String videoUrl, String guid) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("id", id);
            params.put("guid", guid);
            params.put("video_url", videoUrl);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("video_watched", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same fields as logNotificationTap under notification_received, with the same
     * guid, deliveryMethod and id rules, so the two events can be compared key for key.
     */
    public void logNotificationReceived(String title, String type, String sentOn, String id, String guid, String NotificationId, String deliveryMethod) {
        try {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("type", type);
            params.putString("sentOn", sentOn);
            if (Helper.hasText(guid)) {
                params.putString("guid", guid);
            }
            params.putString("notificationId", NotificationId);
            if (Helper.hasText(deliveryMethod)) {
                params.putString("deliveryMethod", deliveryMethod);
            }
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                params.putString("id", id);
            } else {
                params.putString("id", "N/A");
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("notification_received", params);

            flurryNotificationReceived(title, type, sentOn, id, guid, NotificationId, deliveryMethod);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, and unlike flurryNotificationTap it checks guid with Helper.hasText. An empty guid
     * is therefore left out of this map, just as in its Bundle copy.
     */
    public void flurryNotificationReceived(String title, String type, String sentOn, String id, String guid, String NotificationId, String deliveryMethod) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("type", type);
            params.put("sentOn", sentOn);
            if (Helper.hasText(guid)) {
                params.put("guid", guid);
            }
            params.put("notificationId", NotificationId);
            if (Helper.hasText(deliveryMethod)) {
                params.put("deliveryMethod", deliveryMethod);
            }
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                params.put("id", id);
            } else {
                params.put("id", "N/A");
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("notification_received", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the URL under url in web_view_url_track. wid is the only other key, and there is no
     * locale.
     */
    public void logWebViewUrl(String url) {
        try {
            Bundle params = new Bundle();
            params.putString("url", url);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("web_view_url_track", params);

            flurryWebViewUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of web_view_url_track with the URL and the optional wid.
     */
    private void flurryWebViewUrl(String url) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", url);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("web_view_url_track", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the four caller strings under tracking_sdk_subscription without checking or splitting
     * them, so their format is entirely up to the caller.
     */
    public void logSubscription(String subCatNames, String subsCatIds, String unsubCatNames, String unsubCatIds) {
        try {
            Bundle params = new Bundle();
            params.putString("subCatNames", subCatNames);
            params.putString("subsCatIds", subsCatIds);
            params.putString("unsubCatNames", unsubCatNames);
            params.putString("unsubCatIds", unsubCatIds);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("tracking_sdk_subscription", params);

            flurrySubscription(subCatNames, subsCatIds, unsubCatNames, unsubCatIds);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of tracking_sdk_subscription with the same four keys.
     */
    private void flurrySubscription(String subCatNames, String subsCatIds, String unsubCatNames, String unsubCatIds) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subCatNames", subCatNames);
            params.put("subsCatIds", subsCatIds);
            params.put("unsubCatNames", unsubCatNames);
            params.put("unsubCatIds", unsubCatIds);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("tracking_sdk_subscription", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's name becomes the value of webengage_event_name, while the event itself is
     * always webengage_event_tracked, so every such call lands in one event.
     */
    public void logWebEngage(String eventName) {
        try {
            Bundle params = new Bundle();
            params.putString("webengage_event_name", eventName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("webengage_event_tracked", params);

            flurryWebEngageEvent(eventName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy with the same fixed event name and the name as a value.
     */
    private void flurryWebEngageEvent(String eventName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("webengage_event_name", eventName);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("webengage_event_tracked", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status goes out as text under notification_status.
     */
    public void logNotificationStatus(String status) {
        try {
            Bundle params = new Bundle();
            params.putString("status", status);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("notification_status", params);

            flurryNotificationStatus(status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of notification_status with status and the optional wid, and, like the Bundle copy,
     * no locale.
     */
    private void flurryNotificationStatus(String status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status", status);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("notification_status", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * eventName is the event name for both copies. errMsg goes in as given, even when null, and
     * status becomes decimal text, so 0 is sent as "0".
     */
    public void logAdEvent(String adType, String screenName, String location, int status, String errMsg, String eventName) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            params.putString("status", Integer.toString(status));
            params.putString("errMsg", errMsg);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(eventName, params);

            flurryAdStatus(adType, screenName, location, status, errMsg, eventName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy for logAdEvent with the same keys under eventName. The order of the puts has no
     * effect on a HashMap.
     */
    private void flurryAdStatus(String adType, String screenName, String location, int status, String errMsg, String eventName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            params.put("errMsg", errMsg);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its context parameter shadows the field, so both the cast and getAnalytics use the caller's
     * context. A context that is not an Activity throws ClassCastException at the cast, which the
     * catch prints. A null context casts to null, and the check then skips the call. No tracking
     * switch is checked here; logScreenView adds that.
     */
    public void trackScreen(String screenName, Context context) {
        try {
            Activity activity = (Activity) context;
            if (activity != null) {
                AnalyticsAuthHelper.getAnalytics(context).setCurrentScreen(((Activity) context), screenName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks Helper.isTrackingEnabled against the stored application context, then passes the
     * caller's own context on to trackScreen. When the check fails, nothing is sent, and no map
     * copy exists for screen views in either case.
     */
    public void logScreenView(String screenName, Context context) {
        if (Helper.isTrackingEnabled(this.context)) {
            trackScreen(screenName, context);
        }
    }

    /**
     * Sends youtube_to_mp4 without wid or locale, unlike most events here. status becomes decimal
     * text, so 1 is sent as "1".
     */
    public void logYoutubeToMp4(String source, String youtubeVideoId, int status, String from) {
        try {
            Bundle params = new Bundle();
            params.putString("source", source);
            params.putString("youtubeVideoId", youtubeVideoId);
            params.putString("status", Integer.toString(status));
            params.putString("from", from);
            AnalyticsAuthHelper.getAnalytics(context).logEvent("youtube_to_mp4", params);
            flurryYoutubeToMp4(source, youtubeVideoId, status, from);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name is fixed to monetization_listing.
     */
    public void logListingAd(String adType, String screenName, String location, int status, String errMsg, String adUnit) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            // The ad unit goes under the lowercase key adunit. logListingAdUnit and logAdSizeUnit
            // use the same key.
            params.putString("adunit", adUnit);
            params.putString("status", Integer.toString(status));
            params.putString("errMsg", errMsg);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("monetization_listing", params);

            flurryListingAd(adType, screenName, location, status, errMsg, adUnit);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of monetization_listing that includes errMsg, matching logListingAd, with status as
     * decimal text.
     */
    private void flurryListingAd(String adType, String screenName, String location, int status, String errMsg, String adUnit) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            params.put("adunit", adUnit);
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            params.put("errMsg", errMsg);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("monetization_listing", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public. Like logYoutubeToMp4, it adds neither wid nor locale, so the map holds only the four
     * caller values, with status as text.
     */
    public void flurryYoutubeToMp4(String source, String youtubeVideoId, int status, String from) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("source", source);
            params.put("youtubeVideoId", youtubeVideoId);
            params.put("status", Integer.toString(status));
            params.put("from", from);
            com.flurry.android.b.d("youtube_to_mp4", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends video_playlist with os fixed to android. Compared with logVideoPlayer, it has
     * playlistName in place of playlistType, and neither copy carries the locale.
     */
    public void logVideoPlaylist(String action, String playlistName, String videoUrl, String postId) {
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("playlistName", playlistName);
            params.putString("videoUrl", videoUrl);
            params.putString("postId", postId);
            params.putString("os", "android");
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("video_playlist", params);
            flurryVideoPlaylist(action, playlistName, videoUrl, postId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name for both copies.
     */
    public void logAdReason(String adType, String screenName, String location, String reason, String event) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            params.putString("reason", reason);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            flurryAdReason(adType, screenName, location, reason, event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try of its own. When called from logAdReason, an exception here lands in that
     * method's catch after the Bundle copy has already been sent.
     */
    private void flurryAdReason(String adType, String screenName, String location, String reason, String event) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("adType", adType);
        params.put(KEY_SCREEN_NAME, screenName);
        params.put("location", location);
        params.put("reason", reason);
        params.put("language", AppConfiguration.getInstance(context).getAppLocale());
        if (AppConfiguration.getInstance(context).websiteId != 0) {
            params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
        }
        com.flurry.android.b.d(event, params);
    }

    /**
     * Public, so the map copy can be sent on its own. Its keys match logVideoPlaylist, including
     * the fixed os value.
     */
    public void flurryVideoPlaylist(String action, String playlistName, String videoUrl, String postId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);
            params.put("playlistName", playlistName);
            params.put("videoUrl", videoUrl);
            params.put("postId", postId);
            params.put("os", "android");
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("video_playlist", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends poll_share. The id goes under pollID with a capital D, the same key that logPollSubmit
     * and logPollView use.
     */
    public void logPollShare(String pollId, String pollTitle) {
        try {
            Bundle params = new Bundle();
            params.putString("pollID", pollId);
            params.putString("pollTitle", pollTitle);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("poll_share", params);
            flurryPollShare(pollId, pollTitle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of poll_share with the same pollID and pollTitle keys.
     */
    private void flurryPollShare(String pollId, String pollTitle) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pollID", pollId);
            params.put("pollTitle", pollTitle);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("poll_share", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * event is the event name for both copies, and status is decimal text. No ad unit or size is
     * sent.
     */
    public void logAdScreenStatus(String adType, String screenName, String location, int status, String event) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            params.putString("status", Integer.toString(status));
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            flurryAdScreenStatus(adType, screenName, location, status, event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy under the caller's event name. Like the Bundle copy, it carries no ad unit or size.
     */
    private void flurryAdScreenStatus(String adType, String screenName, String location, int status, String event) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pollOptions is sent as one string, as given, alongside the poll id and title under
     * poll_submit.
     */
    public void logPollSubmit(String pollId, String pollTitle, String pollOptions) {
        try {
            Bundle params = new Bundle();
            params.putString("pollID", pollId);
            params.putString("pollTitle", pollTitle);
            params.putString("pollOptions", pollOptions);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("poll_submit", params);
            flurryPollSubmit(pollId, pollTitle, pollOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of poll_submit with the same three poll keys.
     */
    private void flurryPollSubmit(String pollId, String pollTitle, String pollOptions) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pollID", pollId);
            params.put("pollTitle", pollTitle);
            params.put("pollOptions", pollOptions);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("poll_submit", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same event as logListingAd, but without errMsg. status is decimal text.
     */
    public void logListingAdUnit(String adType, String screenName, String location, int status, String adUnit) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            params.putString("adunit", adUnit);
            params.putString("status", Integer.toString(status));
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("monetization_listing", params);
            flurryListingAdUnit(adType, screenName, location, status, adUnit);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of monetization_listing without errMsg, matching logListingAdUnit.
     */
    private void flurryListingAdUnit(String adType, String screenName, String location, int status, String adUnit) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            params.put("adunit", adUnit);
            params.put("status", String.valueOf(status));
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("monetization_listing", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends poll_view with the poll id and title, using the same keys as logPollShare.
     */
    public void logPollView(String pollId, String pollTitle) {
        try {
            Bundle params = new Bundle();
            params.putString("pollID", pollId);
            params.putString("pollTitle", pollTitle);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("poll_view", params);
            flurryPollView(pollId, pollTitle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of poll_view.
     */
    private void flurryPollView(String pollId, String pollTitle) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pollID", pollId);
            params.put("pollTitle", pollTitle);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("poll_view", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adSize may be null; then ad_height and ad_width are left out of both copies. event is the
     * event name.
     */
    public void logAdSize(String adType, String screenName, String location, AdSize adSize, String event) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            if (adSize != null) {
                // Height and width are ints in the Bundle, read from adSize, and the map copy
                // turns them into decimal text. For an adSize whose getWidth returns 320 and
                // getHeight returns 50, the Bundle holds 320 and 50 and the map holds "320" and
                // "50".
                params.putInt("ad_height", adSize.getHeight());
                params.putInt("ad_width", adSize.getWidth());
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);

            flurryAdSize(adType, screenName, location, adSize, event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check on adSize appears again here, so both copies leave out the dimensions
     * together.
     */
    private void flurryAdSize(String adType, String screenName, String location, AdSize adSize, String event) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            if (adSize != null) {
                params.put("ad_height", String.valueOf(adSize.getHeight()));
                params.put("ad_width", String.valueOf(adSize.getWidth()));
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends status as given, together with the locale, under popularpostdata_status. Unlike
     * logEpaperStatus and logNotificationStatus, this event includes language.
     */
    public void logPopularPostStatus(String status) {
        try {
            Bundle params = new Bundle();
            params.putString("status", status);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("popularpostdata_status", params);

            flurryPopularPostStatus(status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of popularpostdata_status with the same status and language keys.
     */
    private void flurryPopularPostStatus(String status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("status", status);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("popularpostdata_status", params);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * event is the event name. The ad dimensions are left out when adSize is null.
     */
    public void logAdSizeUnit(String adType, String screenName, String location, AdSize adSize, String adUnit, String event) {
        try {
            Bundle params = new Bundle();
            params.putString("adType", adType);
            params.putString(KEY_SCREEN_NAME, screenName);
            params.putString("location", location);
            // adunit is added without a check, so a null unit is stored as a null entry. Only the
            // dimensions depend on adSize.
            params.putString("adunit", adUnit);
            if (adSize != null) {
                params.putInt("ad_height", adSize.getHeight());
                params.putInt("ad_width", adSize.getWidth());
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent(event, params);
            flurryAdSizeUnit(adType, screenName, location, adSize, adUnit, event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy with the same adunit key and the same adSize condition, with dimensions as decimal
     * text.
     */
    private void flurryAdSizeUnit(String adType, String screenName, String location, AdSize adSize, String adUnit, String event) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adType", adType);
            params.put(KEY_SCREEN_NAME, screenName);
            params.put("location", location);
            params.put("adunit", adUnit);
            if (adSize != null) {
                params.put("ad_height", String.valueOf(adSize.getHeight()));
                params.put("ad_width", String.valueOf(adSize.getWidth()));
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same story fields and entityName as logEntityTap under post_read, but with no
     * entityOriginalName. tags is sent as given.
     */
    public void logPostRead(NewsStory newsStory, String entityName) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("source", "category");
            params.putString("categoryName", newsStory.categoryName);
            params.putString("categoryId", newsStory.categoryId);
            params.putString("tags", newsStory.tags);
            params.putString("entityName", entityName);

            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("post_read", params);

            flurryPostRead(newsStory, entityName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of post_read with the same keys.
     */
    private void flurryPostRead(NewsStory newsStory, String entityName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("source", "category");
            params.put("categoryName", newsStory.categoryName);
            params.put("categoryId", newsStory.categoryId);
            params.put("tags", newsStory.tags);
            params.put("entityName", entityName);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("post_read", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookmark_post. guId and tags are each added only when Helper.hasText accepts them, and
     * there is no source or category field.
     */
    public void logBookmark(NewsStory newsStory) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            if (Helper.hasText(newsStory.guid)) {
                params.putString("guId", newsStory.guid);
            }
            params.putString("postName", newsStory.getTitle());
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            if (Helper.hasText(newsStory.tags)) {
                params.putString("tags", newsStory.tags);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("bookmark_post", params);

            flurryBookmark(newsStory);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map always gets guId, even when logBookmark left it out of the Bundle. tags keeps the
     * Helper.hasText check.
     */
    private void flurryBookmark(NewsStory newsStory) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            if (Helper.hasText(newsStory.tags)) {
                params.put("tags", newsStory.tags);
            }
            com.flurry.android.b.d("bookmark_post", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as logPostRead under post_view, plus readTime when the story has one.
     */
    public void logPostView(NewsStory newsStory, String entityName) {
        try {
            Bundle params = new Bundle();
            params.putString("postId", newsStory.postId);
            params.putString("guId", newsStory.guid);
            params.putString("postName", newsStory.getTitle());
            params.putString("source", "category");
            params.putString("categoryName", newsStory.categoryName);
            params.putString("categoryId", newsStory.categoryId);
            params.putString("tags", newsStory.tags);
            params.putString("entityName", entityName);
            // The null check comes first, so isEmpty is never called on a null readTime. An empty
            // readTime leaves the key out, just as a null one does.
            if (newsStory.readTime != null && !newsStory.readTime.isEmpty()) {
                params.putString("readTime", newsStory.readTime);
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("post_view", params);

            flurryPostView(newsStory, entityName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of post_view with the same readTime rule.
     */
    private void flurryPostView(NewsStory newsStory, String entityName) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", newsStory.postId);
            params.put("guId", newsStory.guid);
            params.put("postName", newsStory.getTitle());
            params.put("source", "category");
            params.put("categoryName", newsStory.categoryName);
            params.put("categoryId", newsStory.categoryId);
            params.put("tags", newsStory.tags);
            params.put("entityName", entityName);
            if (newsStory.readTime != null && !newsStory.readTime.isEmpty()) {
                params.put("readTime", newsStory.readTime);
            }
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("post_view", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends cast_event. The keys here are guid and postTitle, where most story events use guId and
     * postName, and there is no locale.
     */
    public void logCastEvent(NewsStory newsStory, String cType, String castUrl) {
        try {
            Bundle params = new Bundle();
            params.putString("cType", cType);
            params.putString("postId", newsStory.postId);
            params.putString("guid", newsStory.guid);
            params.putString("postTitle", newsStory.getTitle());
            params.putString("castUrl", castUrl);

            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("cast_event", params);

            flurryCastEvent(newsStory, cType, castUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of cast_event with the same keys.
     */
    private void flurryCastEvent(NewsStory newsStory, String cType, String castUrl) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cType", cType);
            params.put("postId", newsStory.postId);
            params.put("guid", newsStory.guid);
            params.put("postTitle", newsStory.getTitle());
            params.put("castUrl", castUrl);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("cast_event", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends app_rating_click with action and from as given and the optional wid, with no locale.
     */
    public void logAppRatingClick(String action, String from) {
        try {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("from", from);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("app_rating_click", params);

            flurryAppRatingClick(action, from);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of app_rating_click.
     */
    private void flurryAppRatingClick(String action, String from) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", action);

            params.put("from", from);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("app_rating_click", params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a separate event name for each category from catId and sends only a Bundle copy. No
     * map copy is built, and instead the final name and catName go to LogUtil.debug.
     */
    public void logCategoryPostsRead(String catId, String catName) {
        try {
            Bundle params = new Bundle();
            params.putString("catName", catName);
            params.putString("catId", catId);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            // For example, catId "12-a" gives cat_12-a_posts_read, which sanitizeEventName turns
            // into cat_12_a_posts_read. A null catId yields cat_null_posts_read, because string
            // concatenation writes null as that text.
            String finalEventName = sanitizeEventName("cat" + "_" + catId + "_" + "posts_read");
            AnalyticsAuthHelper.getAnalytics(context).logEvent(finalEventName, params);

            LogUtil.debug(TAG, finalEventName);
            LogUtil.debug(TAG, catName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces dashes with underscores and removes spaces from an event name
    public static String sanitizeEventName(String orignalEventName) {
        // Every dash becomes one underscore and every space is removed, and no other character
        // changes. A null input throws a NullPointerException at replace, but logCategoryPostsRead
        // never passes null, because it builds the name by concatenation.
        String iamRegex = "-";
        String iamString = "_";
        String str = orignalEventName;
        str = str.replace(iamRegex, iamString);
        // replace swaps one character for one, so str has the same length as orignalEventName, and
        // this substring keeps the whole string.
        String finalStr = str.substring(0, orignalEventName.length());
        // replaceAll takes a regex, but a single space matches itself literally. For example,
        // "cat_1_my posts" becomes "cat_1_myposts".
        finalStr = finalStr.replaceAll(" ", "");

        return finalStr;
    }

    /**
     * Reads Name and categoryId directly from category. A null category throws at the first read,
     * and the catch drops both copies.
     */
    public void logCategoryView(Category category) {
        try {
            Bundle params = new Bundle();
            params.putString("categoryName", category.Name);
            params.putString("categoryId", category.categoryId);
            params.putString("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }
            AnalyticsAuthHelper.getAnalytics(context).logEvent("category_view", params);

            flurryCategoryView(category);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of category_view with the same category keys and the locale.
     */
    private void flurryCategoryView(Category category) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("categoryName", category.Name);
            params.put("categoryId", category.categoryId);
            params.put("language", AppConfiguration.getInstance(context).getAppLocale());
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("category_view", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends app_rating_show with only from and the optional wid.
     */
    public void logAppRatingShow(String from) {
        try {
            Bundle params = new Bundle();
            params.putString("from", from);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent("app_rating_show", params);

            flurryAppRatingShow(from);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map copy of app_rating_show.
     */
    private void flurryAppRatingShow(String from) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", from);
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }
            com.flurry.android.b.d("app_rating_show", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracking event with no parameters
     *
     * @param rawEventName - Event Name
     */
    public void logRawEvent(String rawEventName) {
        try {
            Bundle params = new Bundle();
            // The only possible entry is wid, added when websiteId is non-zero. Otherwise an empty
            // Bundle is sent under the caller's name.
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.putInt("wid", AppConfiguration.getInstance(context).websiteId);
            }

            AnalyticsAuthHelper.getAnalytics(context).logEvent(rawEventName, params);
            flurryRawEvent(rawEventName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Alias for logRawEvent, so the caller's string is the event name for both copies.
     */
    public void trackEvent(String rawEventName) {
        logRawEvent(rawEventName);
    }

    /**
     * Flurry Tracking event with no parameters
     *
     * @param rawEventName - Event Name
     */
    public void flurryRawEvent(String rawEventName) {
        // The map holds at most wid. With a websiteId of 0, an empty map is passed.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (AppConfiguration.getInstance(context).websiteId != 0) {
                params.put("wid", String.valueOf(AppConfiguration.getInstance(context).websiteId));
            }

            com.flurry.android.b.d(rawEventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads its values once, in the constructor, and stores them in fields. The getters return
     * those stored values until a load method is called again.
     */
    public static class DeviceInfo {
        private String manufacturer;
        private String model;
        private String osVersion;
        private String screenSize;
        private String androidId;
        private String appVersion;
        private Context context;
        /**
         * Screen size in density-independent pixels, set by loadDisplayMetrics and joined into
         * screenSize by loadScreenSize.
         */
        private int widthDp;
        private int heightDp;


        /**
         * The context is stored first because the load methods read this.context. loadScreenSize
         * runs twice, and the second run recomputes the same values. loadAndroidId receives the
         * context as an argument, which here is the same one.
         */
        public DeviceInfo(Context context) {
            this.context = context;
            loadScreenSize();
            loadModel();
            loadScreenSize();
            loadManufacturer();
            loadBoard();
            loadDevice();
            loadAppVersion();
            loadPackageName();
            placeholder();
            loadOsVersion();
            loadDisplay();
            loadAndroidId(context);
        }

        private void placeholder() {
        }

        /**
         * Build.VERSION.RELEASE is the user-visible Android version text, stored as it is.
         */
        private void loadOsVersion() {
            osVersion = Build.VERSION.RELEASE;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getScreenSize() {
            return screenSize;
        }

        public String getAndroidId() {
            return this.androidId;
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        /**
         * Looks up this app's own package info. If the package is not found, appVersion keeps its
         * earlier value, which is null on the first construction.
         */
        public void loadAppVersion() {
            try {
                this.appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        public void loadPackageName() {
            this.context.getPackageName();
        }

        public void loadBoard() {
            String str = Build.BOARD;
        }

        public void loadDevice() {
            String str = Build.DEVICE;
        }

        public void loadDisplay() {
            String str = Build.DISPLAY;
        }

        public void loadManufacturer() {
            this.manufacturer = Build.MANUFACTURER;
        }

        public void loadModel() {
            this.model = Build.MODEL;
        }

        /**
         * Refreshes the dp values first, so screenSize always matches the metrics just read. For
         * widthDp 411 and heightDp 891, it reads "411dp X 891dp", width first.
         */
        public void loadScreenSize() {
            loadDisplayMetrics();
            this.screenSize = this.widthDp + "dp X " + this.heightDp + "dp";
        }

        /**
         * Converts pixels to dp by dividing by densityDpi / 160. For example, 1080 by 2340 pixels
         * at 420 dpi gives a factor of 2.625, so widthDp is 411 and heightDp is 891, because the
         * int cast drops the fractions of 411.43 and 891.43.
         */
        public void loadDisplayMetrics() {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            float f = (float) displayMetrics.heightPixels;
            float f2 = (float) displayMetrics.densityDpi;
            this.heightDp = (int) (f / (f2 / 160.0f));
            this.widthDp = (int) (((float) displayMetrics.widthPixels) / (f2 / 160.0f));
        }

        public void loadAndroidId(Context context) {
            // Reads the android_id entry of Settings.Secure through the content resolver of the
            // passed context, and stores whatever string comes back.
            this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }

        /**
         * Returns Object's default text, the class name and hash, not the device values held in
         * the fields.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }
}
