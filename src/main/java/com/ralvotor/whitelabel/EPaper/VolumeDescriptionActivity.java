/*
 * Shows the details of one volume passed in by the starting intent. When the read button is
 * pressed, it decides whether to open the volume in the viewer as a full read or a preview, or to
 * send the user to login or to a registration form first. onCreate reads the extras, then
 * initViews styles the buttons and loads the read-after-login settings, load_content fills the
 * views and sets the price and preview state, and checkSkipLogin sets canSkipLogin. sessionKey,
 * volumePrice, isPreview and canSkipLogin are shared state that network callbacks and
 * onActivityResult update and openVolume reads. Login and form screens return through
 * onActivityResult, which continues with openVolume or onLoginSuccess.
 */
package com.ralvotor.whitelabel.EPaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.viewerlib.Viewerlib;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.entity.SkipLoginConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import app.log.LogUtil;
import ads.interstitial.BannerAd;
import app.network.ApiClient;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;
import com.quarifen.epaper.Servers;

public class VolumeDescriptionActivity extends BaseActivity {
    /**
     * The volume on show, taken from the "productObj" extra in onCreate; load_content, openVolume,
     * updateReadButton and the share branch all read it without a null check.
     */
    private Volume volume;
    private ImageView productImage;
    private TextView titleView, descView, categoryView, pubDateView, languageView;
    /**
     * Holds this same activity so the anonymous Volley listeners can pass it as a Context;
     * onCreate sets it before initViews runs.
     */
    private VolumeDescriptionActivity activity;
    private String volumeName;
    /**
     * Parsed from the volume's price string in load_content; a value above zero marks a paid
     * volume, which defaults to preview and takes its clip setting from the platform config.
     */
    private float volumePrice;
    private String category, language;
    private FancyButton shareButton, readButton;
    private String title, titleId;
    /**
     * Passed to the viewer's openViewer call as the preview flag; updateReadButton always sets it
     * together with the read button's label.
     */
    private boolean isPreview;

    private SkipLoginConfig skipLoginConfig;
    /**
     * Set by checkSkipLogin; true only when the skip preference is on, under a day old and the
     * title is not listed as one that cannot skip.
     */
    private boolean canSkipLogin;
    private UserSessionPreferences sessionManager;
    /**
     * Cached session key; an invalid string means the user counts as logged out. It is refreshed
     * in onResume and after a login result.
     */
    private String sessionKey;
    private BannerAd bannerAdLoader;
    private ReadAfterLoginConfig readAfterLoginConfig;
    /**
     * Copied from the read-after-login config's status in initViews; it stays false when that
     * config is null, which turns off the login and registration paths.
     */
    boolean isReadAfterLoginEnabled = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.debug("VolumeDescActivity", "requestCode: " + requestCode);
        LogUtil.debug("VolumeDescActivity", "resultCode: " + resultCode);
        // 1112 is the request code openLogin uses, 1234 the registration form's: a form submitted
        // (a true "status") opens the volume. A "from" value of "skip" means the login screen was
        // skipped, so the skip preference is read again before opening. Missing extras count as a
        // successful login.
        if (resultCode == Activity.RESULT_OK && requestCode == 1112) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String skipString = bundle.getString("from", "");
                if (skipString.equalsIgnoreCase("skip")) {
                    // Refreshes canSkipLogin so later read-button presses see the new skip state;
                    // this result opens the volume whichever way that check turns out.
                    checkSkipLogin();
                    openVolume();
                } else {
                    onLoginSuccess();
                }
            } else {
                onLoginSuccess();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1234 && data != null && data.getBooleanExtra("status", false)) {
            openVolume();
        }
    }

    /**
     * Runs after a returned login. It re-reads the session key, and logs login_success only in
     * logged-in mode. It then re-checks shelf access to relabel the read button and caches active
     * subscriptions. With read-after-login on, it asks the server about registration, which then
     * opens the volume or the form.
     */
    private void onLoginSuccess() {
        sessionKey = sessionManager.getSessionKey();
        if (sessionManager.isLoggedInMode()) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(activity);
            analyticsTracker.trackEvent("login_success");
        }

        updateReadButton();
        fetchActiveSubscriptions();

        if (isReadAfterLoginEnabled) {
            checkRegistration(sessionKey);
        }
    }

    /**
     * Caches the user's active subscriptions in the "active-subscriptions-pref" preferences. An
     * empty data array leaves the stored list as it was, a false status with an error object
     * stores an empty list, and a network error only logs.
     */
    private void fetchActiveSubscriptions() {
        ApiClient.getInstance(activity).getJson(Servers.url("https://api.epaper-platform.example/v2/user/shelf/activesubscriptions"), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<ActiveSubscriptions> subscriptionList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            subscriptionList.add(new ActiveSubscriptions(jsonArray.optJSONObject(i)));
                        }
                        Helper.saveArrayList(activity, "active-subscriptions-pref", "active_subscriptions", subscriptionList);
                        // The fetch time is stored in whole seconds since the epoch, the same unit
                        // checkSkipLogin compares its skip timestamp in.
                        Helper.saveLong(activity, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        String msg = error.optString("message");

                        LogUtil.debug("VolumeDescActivity", msg);
                        ArrayList<ActiveSubscriptions> subscriptionList = new ArrayList<>();
                        Helper.saveArrayList(activity, "active-subscriptions-pref", "active_subscriptions", subscriptionList);

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.debug("VolumeDescActivity", error.getLocalizedMessage());
            }
        }, false);
    }

    /**
     * Asks whether the session's user has filled the custom profile for the configured nick and
     * saves the answer under USER_DATA / USER_CUSTOM_PROFILE, which onClick reads to skip this
     * call later. Registered users go straight to openVolume; others get CustomFormActivity with
     * code 1234, whose true "status" result opens the volume. Failures are only logged, so nothing
     * opens.
     */
    private void checkRegistration(String token) {
        String endPoint = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/" + token +
                "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();
        ApiClient.getInstance(activity).getJson(endPoint, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.debug("VolumeDescActivity", "response: " + response);
                if (response.optBoolean("status")) {
                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject != null) {
                        boolean isRegistered = dataObject.optBoolean("registered");
                        Helper.saveBoolean(activity, "USER_DATA", "USER_CUSTOM_PROFILE", isRegistered);

                        if (isRegistered) {
                            openVolume();
                        } else {
                            startActivityForResult(new Intent(activity, CustomFormActivity.class), 1234);
                        }

                    }

                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        String msg = error.optString("message");

                        LogUtil.debug("VolumeDescActivity", msg);

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.debug("VolumeDescActivity", error.getLocalizedMessage());
            }
        }, false);
    }

    private void initViews() {
        AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getLoginLabel();

        titleView = (TextView) findViewById(R.id.tv_productTitle);
        descView = (TextView) findViewById(R.id.tv_productDesc);
        categoryView = (TextView) findViewById(R.id.tv_productCategory);
        pubDateView = (TextView) findViewById(R.id.tv_productPubDate);
        languageView = (TextView) findViewById(R.id.tv_productLanguage);
        productImage = (ImageView) findViewById(R.id.iv_productImage);
        shareButton = (FancyButton) findViewById(R.id.btn_share);
        readButton = (FancyButton) findViewById(R.id.iv_read);
        try {
            // Color.parseColor throws on a null or malformed colour string. The catch below takes
            // it, so calls before the failing one stay applied and the later ones are skipped.
            readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
            readButton.setRadius(4);
            readButton.setBorderColor(getResources().getColor(R.color.black));
            readButton.setBorderWidth(1);
            readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
            shareButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
            shareButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
            shareButton.setRadius(4);
            shareButton.setBorderWidth(1);
            shareButton.setBorderColor(getResources().getColor(R.color.black));

            readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
            shareButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        } catch (RuntimeException e) {
            // the design has no valid toolbar or icon colour: the buttons keep the layout's
        }
        sessionManager = new UserSessionPreferences(this);
        sessionKey = sessionManager.getSessionKey();
        // getInstance(activity) relies on onCreate having set activity before calling initViews.
        readAfterLoginConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.readAfterLoginConfig;
        if ( readAfterLoginConfig!=null){
            isReadAfterLoginEnabled =  readAfterLoginConfig.isStatus();
            readAfterLoginConfig.isShowRalvoTorSignupStatus();
            skipLoginConfig = readAfterLoginConfig.skipLoginConfig;
        }
    }

    /**
     * Logs the viewer library in or out to match sessionKey first. Paid volumes take their clip
     * setting from the platform config, and free ones always allow clipping. The read is tracked
     * only when SSO with read tracking is enabled and the user is in logged-in mode with a valid
     * session key. The volume then opens as "pdf", in preview when isPreview is set.
     */
    private void openVolume() {
        if(Helper.isValidString(sessionKey)){
            Viewerlib.getInstance().dologin(this,sessionKey);
        }
        else {
            Viewerlib.getInstance().dologout(this);
        }
        if (volumePrice > 0) {
            Viewerlib.getInstance().enableClip(AppConfiguration.getInstance(this).platFormConfig.isShouldEnableClipInViewer());
        } else {
            Viewerlib.getInstance().enableClip(true);
        }

        UserSessionPreferences session = new UserSessionPreferences(this);
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && AppConfiguration.getInstance().design.getSsoLogin().isTrackVolumeReadAfterLogin() && session.isLoggedInMode() && Helper.isValidString(session.getSessionKey())) {
            LogUtil.infoTagged("track_login", " tracking");

            TrackLoginHelper trackLoginHelper = TrackLoginHelper.getInstance(getApplicationContext());
            trackLoginHelper.trackLogin(volume.getTitleID(), volume.getVolId());
        } else {
            LogUtil.infoTagged("track_login", "not tracking");
        }

        Viewerlib.getInstance().setHDViewerEnabled(AppConfiguration.getInstance(this).platFormConfig.isHdEpaper);
        Viewerlib.getInstance().openViewer(this, "pdf", volume.getVolId(), isPreview);
    }

    /**
     * Opens the SSO screen on its sign-up view with this title's id; its result comes back to
     * onActivityResult under request code 1112.
     */
    private void openLogin() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        intent.putExtra("screen_open", "signUp");
        intent.putExtra("from", "epaper");
        intent.putExtra("title_id", titleId);
        startActivityForResult(intent, 1112);
    }

    // Paid volumes open as a preview unless the user's shelf grants access.
    private void updateReadButton() {
        String token = sessionKey;
        // With a valid session on a paid volume the button shows "Preview" at once. It turns to
        // "Read" only if the shelf API answers status true with a result of true, so a failed
        // request keeps the preview.
        if (Helper.isValidString(token) && volumePrice > 0) {
            readButton.setText("Preview");
            isPreview = true;
            String endPoint = AppConfiguration.userShelfApi + "session_key"
                    + "/" + token + "/" + "vol_id" + "/" + volume.getVolId();
            ApiClient.getInstance(activity).getJson(endPoint, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        LogUtil.debug("LOG_TAG", response + "");
                        if (response.optBoolean("status")) {
                            JSONObject dataObject = response.optJSONObject("data");
                            // A reply with no "data" object makes this call throw, and the empty
                            // catch below then leaves the preview state unchanged.
                            boolean IsUserAllowedToViewVolume = dataObject.optBoolean("result");

                            if (volumePrice > 0 && !IsUserAllowedToViewVolume) {
                                readButton.setText("Preview");
                                isPreview = true;
                            } else {
                                readButton.setText("Read");
                                isPreview = false;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, true);
        } else {
            // Without a valid session the price alone decides: a price of 0.0 gives "Read" and a
            // full open, while 4.99 gives "Preview".
            if (volumePrice > 0) {
                readButton.setText("Preview");
                isPreview = true;
            } else {
                readButton.setText("Read");
                isPreview = false;
            }
        }

    }

    /**
     * Empties the ad container and destroys any earlier banner before building a new one, so each
     * resume leaves one live banner in the layout.
     */
    private void loadBannerAd() {
        LinearLayout linearMsg = findViewById(R.id.linearLayout);
        linearMsg.removeAllViews();
        if (bannerAdLoader != null) bannerAdLoader.destroyAd();
        bannerAdLoader = new BannerAd(linearMsg, activity, true, "Banner - bottom", false);
        bannerAdLoader.loadBanner();
    }

    @Override
    protected void onPause() {
        if (bannerAdLoader != null) bannerAdLoader.pauseAd();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session may have changed while another screen was in front, such as the login
        // screen, so the key is read again.
        if (sessionManager != null) sessionKey = sessionManager.getSessionKey();

        // A banner failure is only printed so the screen stays usable; resumeAd still runs on
        // whatever loader exists afterwards.
        try {
            loadBannerAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (bannerAdLoader != null) bannerAdLoader.resumeAd();

    }

    private void checkSkipLogin() {
        // The flag and its timestamp live in "skip_login_pref"; when the flag is false the later
        // checks are skipped and canSkipLogin stays false.
        canSkipLogin = Helper.getBoolean(activity, "skip_login_pref", "skip_login", false);
        if (canSkipLogin) {
            long timeStamp = Helper.getLong(activity, "skip_login_pref", "skip_time");
            // a skipped login is honoured for one day
            if (((System.currentTimeMillis() / 1000) - timeStamp) > 86400L) {
                canSkipLogin = false;
            }
            LogUtil.debug("VolumeDescActivity", "TitleId to match: " + titleId);

            if (readAfterLoginConfig != null && readAfterLoginConfig.getTitlesCanNotSkip() != null && !readAfterLoginConfig.getTitlesCanNotSkip().isEmpty()) {
                // The list is split on bare commas with no trimming, so "a, b" yields " b", which
                // does not match a title id of "b". Matching ignores case.
                String[] titlesCanNotSkip = readAfterLoginConfig.getTitlesCanNotSkip().split(",");
                for (String t_id : titlesCanNotSkip) {
                    LogUtil.debug("VolumeDescActivity", titleId + " " + t_id);
                    if (t_id.equalsIgnoreCase(titleId)) canSkipLogin = false;
                }
            }
        }
    }

    public void onClick(View view) {
        // Shares a message and subject built from the title and volume, then records a
        // "share-volume : <volId>" share event whose failure is only printed.
        if (view == shareButton) {
            String message = ShareHelper.getShareMessage(title, volume, activity);
            String subject = ShareHelper.getShareSubject(title, volume, activity);
            Helper.shareContent(message, subject, activity);
            try {
                String bundle = "share-volume" + " : " + volume.getVolId();
                AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(activity);
                analyticsTracker.trackShare(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == readButton) {
            // Brings the viewer's login state in line with sessionKey before choosing a path;
            // openVolume repeats this step.
            if (Helper.isValidString(sessionKey)) {
                Viewerlib.getInstance().dologin(this, sessionKey);
            } else Viewerlib.getInstance().dologout(this);

            String token = sessionKey;
            // Logged out with read-after-login on: the volume opens only if a fresh skip allows
            // it, otherwise the login screen opens and the attempt is recorded.
            if (!(Helper.isValidString(token)) && isReadAfterLoginEnabled) {
                if (canSkipLogin) {
                    openVolume();
                } else {
                    //write analytics
                    AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(activity);
                    analyticsTracker.trackEvent("login_opened");
                    openLogin();
                }
            } else if (!Helper.isValidString(token) || !isReadAfterLoginEnabled || Helper.getBoolean(activity, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
                openVolume();
            } else {
                checkRegistration(token);

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down; onPause and onResume only pause
        // and resume it.
        if (bannerAdLoader != null) {
            bannerAdLoader.destroyAd();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    private void load_content() {
        productImage.getLayoutParams().height = Helper.getImageHeight(activity);
        productImage.getLayoutParams().width = Helper.getImageWidth(activity);
        productImage.requestLayout();
        volumeName = volume.getVolName();
        String pubdate = volume.getVolPublishDate();
        volumePrice = Float.parseFloat(volume.getVolPrice());
        titleView.setText(volumeName);
        languageView.setText("Language: " + language);

        String desc = volume.getVolDesc();
        // A null or empty description leaves whatever text the layout already holds.
        if (desc != null && !desc.isEmpty()){
            descView.setText(desc);
        }

        categoryView.setText("Category: " + category);
        pubDateView.setText("Published: " + Helper.formatDate(pubdate));

        String url_str = volume.getThumbnailUrl();
        // A thumbnail URL of the literal "null" or of four characters or fewer still goes to
        // Picasso, but with the no-image drawable as its error image.
        if (!url_str.equalsIgnoreCase("null") && url_str.length() > 4) {
            Picasso.with(this).load(url_str).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(productImage);
        } else {
            Picasso.with(this).load(url_str).error(R.drawable.noimageavailable).placeholder(R.drawable.placeholder_default_image).into(productImage);
        }

        updateReadButton();



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("VolumeDescActivity : onCreate : start");
         super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the override of onConfigurationChanged only passes the
        // call on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        setContentView(R.layout.volume_description);
        // The starting intent must carry these extras; category and language are shown as given,
        // even when null.
        Bundle bundle = getIntent().getExtras();
        volume = (Volume) bundle.getSerializable("productObj");
        category = bundle.getString("category");
        language = bundle.getString("language");
        bundle.getString("type");
        title = bundle.getString("title");
         titleId = bundle.getString("title_id");
        try {
            // The screen name joins title and volume names; any failure while tracking is printed
            // and does not stop the screen.
            String vol_bundle = "VolumeDescription" + " : " + volume.getTitleName() + " : " + volume.getVolName();
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(this);
            analyticsTracker.trackScreen(vol_bundle, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initViews creates the views and session state that load_content fills and
        // uses, and checkSkipLogin reads readAfterLoginConfig, which initViews sets.
        initViews();
        load_content();
        checkSkipLogin();



    }
}
