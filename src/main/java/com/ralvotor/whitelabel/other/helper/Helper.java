package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.viewerlib.Viewerlib;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.EPaper.DisplayHelper;
import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the e-paper and news screens. Several jobs are called under several names; each such name
 * hands on to the one method that does the job. Preferences live in the named SharedPreferences file.
 */
public class Helper {

    /** Set while a cast session plays the story's video. */
    public static boolean castEnabled;
    /** Set when the cast player must be cleared once the local player is released. */
    public static boolean pendingCastReset;
    /** Set when the opened story's read is still to be tracked, on its first scroll. */
    public static boolean storyTrackPending;

    private static final String[] API_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    // text checks: a string with text, "null" (as org.json writes a null) counting as none

    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("null");
    }

    public static boolean isNotEmpty(String text) {
        return hasText(text);
    }

    public static boolean isValidString(String text) {
        return hasText(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return hasText(text);
    }

    public static boolean isValidInput(String text) {
        return hasText(text);
    }

    /** A link that the in-app web view can't show (not http or https): it goes to the system. */
    public static boolean isExternalUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
    }

    // build and network

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled(Context context) {
        return isDebugMode(context);
    }

    public static boolean isLoggingEnabled(Context context) {
        return isDebugMode(context);
    }

    public static boolean isTestMode(Context context) {
        return isDebugMode(context);
    }

    /** No setting of the app turns tracking off. */
    public static boolean isTrackingEnabled(Context context) {
        return true;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "Android");
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.android.viewerlib.helper.Helper.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnectivityAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** Online, cached feeds are fetched again; offline, the cached copy is read. */
    public static boolean shouldBypassCache(Context context) {
        return isNetworkAvailable(context);
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    // preferences: (context, file name, key[, value])

    private static SharedPreferences preferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void saveBooleanPreference(Context context, String file, String key, boolean value) {
        savePreference(context, file, key, value);
    }

    public static void saveBooleanPref(Context context, String file, String key, boolean value) {
        savePreference(context, file, key, value);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        savePreference(context, file, key, value);
    }

    public static void setBooleanPreference(Context context, String file, String key, boolean value) {
        savePreference(context, file, key, value);
    }

    public static void saveLongPreference(Context context, String file, String key, long value) {
        savePreference(context, file, key, value);
    }

    public static void saveLongPref(Context context, String file, String key, long value) {
        savePreference(context, file, key, value);
    }

    public static void saveLong(Context context, String file, String key, long value) {
        savePreference(context, file, key, value);
    }

    public static void setLongPreference(Context context, String file, String key, long value) {
        savePreference(context, file, key, value);
    }

    /** After a subscription is bought: the app opens again from its launcher screen, with the new subscription. */
    public static void handlePurchaseSuccess(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void saveLongInPrefs(Context context, String file, String key, long value) {
        savePreference(context, file, key, value);
    }

    /** Stores the list as JSON text. */
    public static void saveArrayList(Context context, String file, String key, List<?> list) {
        savePreference(context, file, key, new Gson().toJson(list));
    }

    public static void saveListInPrefs(Context context, String file, String key, List<?> list) {
        saveArrayList(context, file, key, list);
    }

    public static void setListPreference(Context context, String file, String key, List<?> list) {
        saveArrayList(context, file, key, list);
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defaultValue) {
        return preferences(context, file).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return getBooleanPreference(context, file, key, defaultValue);
    }

    /** 0 when nothing is stored. */
    public static long getLongPreference(Context context, String file, String key) {
        return preferences(context, file).getLong(key, 0);
    }

    public static long getLongPref(Context context, String file, String key) {
        return getLongPreference(context, file, key);
    }

    public static long getLong(Context context, String file, String key) {
        return getLongPreference(context, file, key);
    }

    /** "" when nothing is stored. */
    public static String getPref(Context context, String file, String key) {
        return preferences(context, file).getString(key, "");
    }

    // dates

    /** An API date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") as "dd MMM yyyy"; any other text is returned as it is. */
    public static String formatDate(String date) {
        return formatDate(date, DISPLAY_DATE_FORMAT);
    }

    public static String formatDate(String date, String format) {
        for (String apiFormat : API_DATE_FORMATS) {
            try {
                Date parsed = new SimpleDateFormat(apiFormat, Locale.US).parse(date);
                return new SimpleDateFormat(hasText(format) ? format : DISPLAY_DATE_FORMAT, Locale.getDefault()).format(parsed);
            } catch (ParseException | NullPointerException e) {
                // try the next format
            }
        }
        return date;
    }

    public static String formatPublishDate(String date) {
        return formatDate(date);
    }

    /** Unix seconds as the format gives them in the time zone named. */
    public static String formatTimestamp(long seconds, String timeZone, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        if (hasText(timeZone)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return dateFormat.format(new Date(seconds * 1000));
    }

    /** Reading time at 200 words a minute, at least one minute. */
    public static String formatReadTime(int wordCount) {
        return Math.max(1, Math.round(wordCount / 200f)) + " min read";
    }

    // display

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * getDisplayMetrics(context).density;
    }

    public static float dpToPx(Context context, float dp) {
        return convertDpToPixel(context, dp);
    }

    public static float pxToDp(Context context, int px) {
        return px / getDisplayMetrics(context).density;
    }

    /** A volume cover's size: the thumbnail size of the screen's density. */
    public static int getImageWidth(Activity activity) {
        return (int) DisplayHelper.getThumbWidth(activity);
    }

    public static int getImageHeight(Activity activity) {
        return (int) DisplayHelper.getThumbHeight(activity);
    }

    /** Grid columns for a screen width in pixels. */
    public static int getGridColumnCount(int screenWidth) {
        return screenWidth >= 1920 ? 4 : screenWidth >= 1280 ? 3 : 2;
    }

    /** The toolbar colour of the design, or 0 when it has none. */
    public static int getProgressColor(Context context, Design design) {
        try {
            return Color.parseColor(design.toolbarConfig.toolbarColor);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The URL of a font file in the app's assets, for the story page's HTML. */
    public static String getFontPath(Context context, String assetPath) {
        return "file:///android_asset/" + assetPath;
    }

    /** A top-to-bottom gradient of the colours ("#RRGGBB") as the view's background. */
    public static void setBackgroundColors(View view, String[] colors) {
        int[] parsed = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            parsed[i] = Color.parseColor(colors[i]);
        }
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, parsed));
    }

    // toolbar: the screen's support action bar in the design's toolbar colour

    public static void setupToolbar(Context context) {
        ActionBar actionBar = context instanceof AppCompatActivity ? ((AppCompatActivity) context).getSupportActionBar() : null;
        if (actionBar != null) {
            try {
                String color = AppConfiguration.getInstance(context).design.toolbarConfig.toolbarColor;
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            } catch (RuntimeException e) {
                // the design has no valid toolbar colour: the theme's stays
            }
        }
    }

    public static void setUpToolbar(Context context) {
        setupToolbar(context);
    }

    public static void setupActionBar(Context context) {
        setupToolbar(context);
    }

    public static void applyToolbarStyle(Context context) {
        setupToolbar(context);
    }

    public static void styleToolbar(Context context) {
        setupToolbar(context);
    }

    public static void applyActivityTheme(Context context) {
        setupToolbar(context);
    }

    public static void initTheme(Context context) {
        setupToolbar(context);
    }

    public static void setScreenTitle(String title, Context context) {
        ((Activity) context).setTitle(title);
    }

    public static void setToolbarTitle(String title, Activity activity) {
        setScreenTitle(title, activity);
    }

    // screens

    /** The e-paper home (desgin.grid.HomeActivity, named so that this class needs none of its parts). */
    public static void openEPaperScreen(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity"));
    }

    /** The article page with the one story; from names where it was opened. */
    public static void openStoryDetail(Activity activity, NewsStory story, String from) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        activity.startActivity(new Intent().setClassName(activity, "com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity")
                .putExtra("stories", stories).putExtra("position", 0).putExtra("from", from));
    }

    /** The search screen, for the query. */
    public static void openSearchResults(Activity activity, String query) {
        activity.startActivity(new Intent(activity, EpaperSearchActivity.class)
                .putExtra(SearchManager.QUERY, query).putExtra("sectionAL", new ArrayList<Section>()));
    }

    /** The last path segment of a link, which names what it points to. */
    public static String getSearchQuery(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** Tells that what the screen was to show could not be loaded. */
    public static void showLoadingError(Activity activity) {
        Toast.makeText(activity, "Could not load it, please try again", Toast.LENGTH_SHORT).show();
    }

    /** The live TV player of the Vidgyor SDK. */
    public static void openLiveTv(Activity activity) {
        activity.startActivity(new Intent(activity, LiveTVFullScreenActivity.class));
    }

    // stories

    public static boolean containsStory(List<NewsStory> stories, NewsStory story) {
        for (NewsStory each : stories) {
            if (each.postId != null && each.postId.equalsIgnoreCase(story.postId)) {
                return true;
            }
        }
        return false;
    }

    /** The video id of a YouTube link, or "" when it has none. */
    public static String extractYoutubeId(String url) {
        Matcher matcher = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*").matcher(url);
        return matcher.find() ? matcher.group() : "";
    }

    /** The line above the app's link in a shared story's text. */
    public static String getShareFooterText(Activity activity) {
        return "Shared via " + AppConfiguration.getInstance(activity).appName;
    }

    /** Shares the story as a card drawn in the container, to the channel named (any app for ""). */
    public static void shareStoryOn(NewsStory story, Activity activity, LinearLayout container, String channel) {
        if (container != null && !AppConfiguration.getInstance(activity).platFormConfig.disableCardShare) {
            new ShareImageIntent(activity, story, container, channel);
        } else {
            shareWithoutCard(story, activity, channel);
        }
    }

    public static void shareStory(NewsStory story, Activity activity, LinearLayout container) {
        shareStoryOn(story, activity, container, "");
    }

    public static void shareNewsStory(NewsStory story, Activity activity, LinearLayout container) {
        shareStoryOn(story, activity, container, "");
    }

    /** Shares the story's title and link as text. */
    public static void shareWithoutCard(NewsStory story, Activity activity, String channel) {
        shareContent(story.title + "\n" + story.shareUrl + "\n" + getShareFooterText(activity) + "\n"
                + AppConfiguration.getInstance(activity).appUrl, story.title, activity);
    }

    public static void shareContent(String message, String subject, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    // e-paper volumes

    /**
     * A volume's detail screen (EPaper.VolumeDescriptionActivity, named so that this class needs none of its
     * parts), with the volume and its title's category, language, type, name and id.
     */
    public static void openVolumeDetail(Volume volume, Activity activity) {
        openVolume(volume, activity);
    }

    public static void openVolume(Volume volume, Context context) {
        Intent intent = new Intent().setClassName(context, "com.ralvotor.whitelabel.EPaper.VolumeDescriptionActivity")
                .putExtra("productObj", volume).putExtra("category", volume.getcategory())
                .putExtra("language", volume.getlanguage()).putExtra("type", volume.getType())
                .putExtra("title", volume.getTitleName()).putExtra("title_id", volume.getTitleID());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts the reader library for the app, once. */
    public static void initViewerLib(Context context) {
        Viewerlib.init(context);
    }

    /** Records the tap of the push notification that opened a screen, when its extras carry one. */
    public static void handleNotificationExtras(Context context, Bundle extras) {
        String notificationId = extras.getString("notificationId");
        if (isValidString(notificationId)) {
            AnalyticsTracker.getInstance(context).logNotificationTap(extras.getString("title"), extras.getString("type"),
                    extras.getString("sentOn"), extras.getString("id"), extras.getString("guid"), notificationId,
                    extras.getString("deliveryMethod"));
        }
    }
}
