/*
 * Opens an ad page in a web view. onCreate builds a DetectedMarker from the intent extras (the ad
 * page JSON, the marker id and the replay flag) and gives it to the ViewWebviewIad. It then picks
 * a viewer host from the configured ad environment, fills a URL template with the marker, app key,
 * custom label and user id, and passes the result to the view's handleUrl. Back simply finishes
 * the activity.
 */
package com.brilanex.app_sdk.activities;

import android.net.Uri;
import android.os.Bundle;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.data.cms_objects.WebAdPage;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.app_sdk.views.ViewWebviewIad;
import com.brilanex.sdk.Brilanex;

import app.scanner.BaseActivity;
import app.marker.ad.DetectedMarker;

import app.res.R;
import com.quarifen.epaper.Servers;

public class BrilanexAdActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brilanex_ad);
        DetectedMarker adRequest = new DetectedMarker();
        adRequest.webAdPageJson = getIntent().getStringExtra("webAdPage");
        adRequest.markerValue = getIntent().getStringExtra("markerId");
        adRequest.replay = getIntent().getBooleanExtra("isReplay", false);
        // The same extra is kept both as raw JSON and as a parsed WebAdPage; Gson returns null
        // here when the extra is absent.
        adRequest.webAdPage = WebHelper.instance.getGson().fromJson(getIntent().getStringExtra("webAdPage"), WebAdPage.class);

        ViewWebviewIad viewWebviewIad = (ViewWebviewIad)findViewById(R.id.brilanexAd);
        // The view gets its activity and request before handleUrl runs at the end of onCreate.
        viewWebviewIad.setActivityInterface(this);
        viewWebviewIad.adRequest = adRequest;
        String host;

        // ordinal 0 selects the QA viewer, 3 the dev viewer, anything else production
        int adEnvOrdinal = SettingsHelper.getInstance().getBrilanexAdEnv().ordinal();
        if (adEnvOrdinal == 0) {
            host = "https://static-qa.adviewer.example";
        } else if (adEnvOrdinal == 3) {
            host = "https://static-dev.adviewer.example";
        } else {
            host = "https://static-prod.adviewer.example";
        }

        // The positional placeholders %1$s to %4$s are filled by the String.format below, after
        // the optional flags are appended. Because the whole string is formatted, any appended
        // fragment must not contain a bare '%'.
        String urlPage = Servers.url(host) + "/viewer/index.html#/%1$s" +
                "?appKey=%2$s" +
                "&sdk-viewer=true" +
                "&customLabel=%3$s" +
                "&appUserId=%4$s";

        // The debugMode flag is added only when this persistent preference is true; it defaults to
        // false.
        if (SettingsHelper.getInstance().getPersistentPreferences().getBoolean("gray_iad_buttons_enabled", false)) {
            urlPage += "&debugMode=true";
        }

        urlPage += "&viewerVersion=2";
        // Marker value, custom label and user id are URL-encoded with Uri.encode; the application
        // key is inserted as it is.
        String urlFormat = String.format(urlPage,
                Uri.encode(adRequest.getMarkerValue()),
                SettingsHelper.getInstance().getApplicationKey(),
                Uri.encode(Brilanex.getInstance().customAdLabel),
                Uri.encode(Brilanex.getInstance().getAppUserId()));

        viewWebviewIad.handleUrl(urlFormat);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
