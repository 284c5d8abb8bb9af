package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.quarifen.epaper.Servers;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The app's configuration. It ships as the settings file assets/app_config.json, read once, on the first
 * getInstance(Context), into these fields (the JSON keys are the field names). The API URLs are built from its
 * apiBase, each through Servers.url, so that a setting points them all at another server; until the file is read
 * they use the built-in base.
 */
public class AppConfiguration {

    public static final String FB_DIR = "fb";
    /** Package whose store page the rating prompts open; empty means this app's own. */
    public static String appTestPackageName = "";

    public static String API_BASE_STAGING;
    public static String BUILD_BASED_BASE_API;
    public static String API_BASE_POSTREQ;
    public static String BASE_API_URL_V2;
    public static String ALL_ISSUE_URL;
    public static String userShelfApi;
    public static String SAVE_TITLE_FOR_SUBSCRIBE_API;
    public static String POST_BY_ID_URL;
    public static String POPULAR_POST_URL;
    public static String SEARCH_POSTS_URL;
    public static String SEARCH_SUGGESTION_URL;

    private static final String FILE = "app_config.json";
    private static AppConfiguration instance;

    static {
        setApiBase("https://api.epaperhub.example/");
    }

    public String apiBase;
    public int websiteId;
    public String websiteKey;
    public String appName;
    public String appUrl;
    public String appLogo;
    public String appWideLogo;
    public String feedbackEmail;
    public String epapercollection;
    public String NO_NETWORK_TOAST;
    public Design design;
    public PlatformConfig platFormConfig;
    private String appLocale;

    public static synchronized AppConfiguration getInstance(Context context) {
        if (instance == null) {
            try (InputStream in = context.getApplicationContext().getAssets().open(FILE);
                 Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                instance = new Gson().fromJson(scanner.next(), AppConfiguration.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read assets/" + FILE, e);
            }
            setApiBase(instance.apiBase);
        }
        return instance;
    }

    /**
     * The configuration read by getInstance(Context), or null while no screen has read it yet.
     */
    public static AppConfiguration getInstance() {
        return instance;
    }

    private static void setApiBase(String base) {
        base = Servers.url(base);
        API_BASE_STAGING = base;
        BUILD_BASED_BASE_API = base;
        API_BASE_POSTREQ = base;
        BASE_API_URL_V2 = base + "v2/";
        ALL_ISSUE_URL = base + "v1/title/allissues/title_id/";
        userShelfApi = base + "v1/user/shelf/isissueexists/";
        SAVE_TITLE_FOR_SUBSCRIBE_API = base + "v1/title/saveforsubscribe/title_id/";
        POST_BY_ID_URL = base + "v3/post/postbyid/pid/";
        POPULAR_POST_URL = base + "v3/post/popular/token/";
        SEARCH_POSTS_URL = base + "v3/search/posts/token/";
        SEARCH_SUGGESTION_URL = base + "v3/search/suggestion/token/";
    }

    public String getAppLocale() {
        return appLocale;
    }

    /** Base of the publisher's title collections; the collection key and "/order/order" follow it. */
    public String getPublisherCollectionUrl() {
        return API_BASE_STAGING + "v1/publisher/collection/key/";
    }
}
