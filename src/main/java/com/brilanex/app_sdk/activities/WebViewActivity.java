/*
 * Shows a URL in a full-screen web view and routes special URLs to app actions. onCreate validates
 * the "url" extra, configures the back button and the web view, then hands the URL to handleUrl.
 * handleUrl closes the screen, opens the scanner, opens an external link, runs a Base64-encoded
 * JSON action, or loads the page; openUrl is a static route into the same method. Back finishes
 * the activity.
 */
package com.brilanex.app_sdk.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.cms_objects.WebAdAction;
import com.brilanex.app_sdk.data.plugins.ActionSetActionHandler;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.sdk.BrilanexScannerActivity;

import app.scanner.ActivityChromeClient;
import app.scanner.ActivityWebViewClient;
import app.scanner.BaseActivity;
import app.dialog.DialogFactory;

import app.res.R;

public class WebViewActivity extends BaseActivity {
    public WebView webView;
    public View backButton;
    public ActionSetActionHandler actionHandler = new ActionSetActionHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing url or one shorter than five characters, such as "abc", ends the activity
        // before any layout is set.
        if (url == null || url.length() < 5) {
            finish();
            return;
        }

        setContentView(R.layout.activity_webview);
        this.backButton = this.findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.onBackPressed();
            }
        });

        this.webView = (WebView) this.findViewById((R.id.webview));

        if (this.webView != null) {
            // A fully transparent background lets the layout behind show through.
            this.webView.setBackgroundColor(0x00000000);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setWebViewClient(new ActivityWebViewClient(this));
            this.webView.setWebChromeClient(new ActivityChromeClient(this));
            WebSettings webSetting = this.webView.getSettings();
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setAllowFileAccess(true);
            // On API 16 and later, pages loaded from file URLs may not read other files or reach
            // other origins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSetting.setDisplayZoomControls(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSetting.setAllowFileAccessFromFileURLs(false);
                    webSetting.setAllowUniversalAccessFromFileURLs(false);
                }
            }

            webSetting.setAllowFileAccess(true);
            webSetting.setAppCachePath(GlobalData.getInstance().context.getCacheDir().getAbsolutePath());
            webSetting.setAppCacheEnabled(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setDomStorageEnabled(true);
        }

        handleUrl(url);
    }

    public final void handleUrl(String url) {
        // The checks run in order and the first match wins. The back-to markers are matched
        // case-insensitively on a lower-cased copy, while "*_blank*" and the action prefix use the
        // original URL, whose case is kept for loading.
        String urlLower = url.toLowerCase();
        if (urlLower.contains("back-to-iad.com")) {
            this.finish();
        } else if (urlLower.contains("back-to-camera.com")) {
            // The scanner is started on top without finishing this activity.
            Intent intent = new Intent(getActivity(), BrilanexScannerActivity.class);
            getActivity().startActivity(intent);
        } else if (url.contains("*_blank*")) {
            String urlToOpen = url.replace("*_blank*", "");
            DialogFactory.getInstance().openExternalLink(getActivity(), urlToOpen);
        } else if (urlLower.startsWith("http://action.adsdk.example/")) {
            // the rest of the url is a Base64 encoded JSON action
            try {
                // The prefix is cut from the original URL and the remainder is Base64-decoded as
                // UTF-8 JSON. Decode errors and parse or handler errors are caught separately,
                // logged and not rethrown, so the web view stays as it was.
                String actionBase64 = url.substring("http://action.adsdk.example/".length());
                byte[] actionByteArray = Base64.decode(actionBase64, Base64.DEFAULT);
                String jsonStr = new String(actionByteArray, "UTF-8");
                Log.debug(TAG, "jsonStr: " + jsonStr);
                try {
                    WebAdAction adAction = WebHelper.instance.getGson().fromJson(jsonStr, WebAdAction.class);
                    this.actionHandler.handleAction(getActivity(), adAction, null);

                } catch (Exception e) {
                    Log.errorWithThrowable(TAG,"", e);
                }

            } catch (Exception e) {
                Log.errorWithThrowable(TAG, "", e);
            }
        } else {
            // The marker is stripped before loading. INVISIBLE hides the back button but keeps its
            // space in the layout.
            if (url.contains("*hide-back*")) {
                backButton.setVisibility(View.INVISIBLE);
                url = url.replace("*hide-back*", "");
            }
            this.webView.loadUrl(url);
        }
    }

    public static void openUrl(WebViewActivity activity, String url) {
        activity.handleUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Any exception from finish() is logged instead of propagating.
        try {
            finish();
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "onBackPressed() error", e);
        }
    }
}
