/*
 * Hosts a WebView that shows a web ad page and turns the page's URLs and script messages into app
 * actions. onFinishInflate inflates the layout, wires the back button and configures the WebView.
 * Each navigation the page attempts goes through shouldOverrideUrlLoading to handleUrl, which
 * finishes the host activity, opens the scanner, opens an external link, decodes an action, or
 * loads the URL in place. Scripts can also send JSON actions through the brilanexAction object. A
 * host must be set with setActivityInterface before URLs take any effect, and adRequest supplies
 * the cached page JSON and the context passed with each action.
 */
package com.brilanex.app_sdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.api.client.util.Charsets;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.cms_objects.Enums;
import com.brilanex.app_sdk.data.cms_objects.WebAdAction;
import com.brilanex.app_sdk.data.plugins.ActionSetActionHandler;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.sdk.BrilanexScannerActivity;

import app.scanner.ActivityHost;
import app.marker.ad.DetectedMarker;
import app.dialog.DialogFactory;

import app.res.R;

import java.io.ByteArrayInputStream;

import org.apache.http.entity.ContentType;

public class ViewWebviewIad extends RelativeLayout {

    public final String tag = ViewWebviewIad.class.getSimpleName();

    /**
     * Both action paths use this one handler: dispatchAction for script messages and handleUrl for
     * action URLs.
     */
    public ActionSetActionHandler actionHandler = new ActionSetActionHandler();

    public ActivityHost activityInterface;
    /**
     * This class reads it but never assigns it, so it must be set from outside before requests are
     * intercepted or actions run.
     */
    public DetectedMarker adRequest;

    public View backButton;
    public WebView webView;

    public ViewWebviewIad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without a parent and then added as a child, and the back button
        // and WebView are looked up inside that root.
        View root = inflate(getContext(), R.layout.view_webview_iad, null);
        addView(root);
        backButton = root.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyIad();
            }
        });

        webView = (WebView) root.findViewById(R.id.webview);
        setupWebViewSettings(webView);
    }


    // The back button leaves the ad viewer, as the viewer's own Back does
    private void verifyIad() {
        if (getActivity() != null) getActivity().finish();
    }

    public void setActivityInterface(ActivityHost activityInterface) {
        this.activityInterface = activityInterface;
    }

    /**
     * Parses the page's JSON into a WebAdAction and passes it to the shared handler; CONTENT_LOAD
     * actions are dropped, as in handleUrl.
     */
    private void dispatchAction(
            String jsonAction
    ) {
        WebAdAction action = WebHelper.instance.getGson().fromJson(jsonAction, WebAdAction.class);
        if (Enums.ActionID.get(action.actionType) == Enums.ActionID.CONTENT_LOAD) {
            return;
        }
        actionHandler.handleAction(activityInterface, action, adRequest);
    }


    /**
     * Scripts see this as brilanexAction; postMessage runs on a WebView background thread, not the
     * UI thread, and returns false whatever the action did.
     */
    class ActionBridge {

        @android.webkit.JavascriptInterface
        public boolean postMessage(String params) {
            dispatchAction(params);
            return false;
        }
    }

    /**
     * Returns null when no host is set, so callers must check before using the result.
     */
    private Activity getActivity() {
        if (activityInterface == null) {
            return null;
        }
        return activityInterface.getActivity();
    }

    private void setupWebViewSettings(WebView webView) {
        // If the layout has no webview id, the view keeps the WebView's default settings and gets
        // no bridge.
        if (webView == null) {
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // When the page fetches the marker content endpoint and the ad already carries its
                // page JSON, that JSON is served locally as a UTF-8 application/json response;
                // every other request goes to the network as usual.
                if (url.contains("rest/api/v1/content/marker") && adRequest.webAdPageJson != null) {
                    return new WebResourceResponse(ContentType.APPLICATION_JSON.getMimeType(), Charsets.UTF_8.displayName(), new ByteArrayInputStream(adRequest.webAdPageJson.getBytes(Charsets.UTF_8)));
                }
                return super.shouldInterceptRequest(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL goes to handleUrl first. Returning true stops the WebView from loading
                // it, which happens whenever a host is set or the URL is an action URL. With a
                // host, an ordinary link returns true and handleUrl loads it itself through
                // loadUrl; with no host, it falls through to normal loading.
                forwardUrl(url);
                return activityInterface != null || url.toLowerCase().startsWith("http://action.sdk.example/");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);

        settings.setJavaScriptEnabled(true);
        // The viewer's pages come from the web, so they get no access to the device's files
        settings.setAllowFileAccess(false);
        // Display zoom controls need API 11 and the file-URL setting needs API 16, so each call
        // sits behind its version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
            }
        }

        settings.setAllowFileAccess(false);
        // The app cache goes in the application's cache directory, taken from the global context.
        settings.setAppCachePath(GlobalData.getInstance().context.getCacheDir().getAbsolutePath());

        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // Mixed-content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Scripts see the bridge from the next page loaded onward.
        webView.addJavascriptInterface(new ActionBridge(), "brilanexAction");

    }

    /**
     * Checks the URL in a fixed order and acts on the first match: back-to-iad.com,
     * back-to-camera.com, the *_blank* marker, the action prefix, and otherwise an in-place load.
     * The first two checks and the prefix check ignore case, while the *_blank* and *hide-back*
     * markers must match exactly as written.
     */
    public final void handleUrl(String url) {
        // Without a host nothing happens at all, not even loading ordinary URLs.
        if (activityInterface == null) {
            return;
        }
        String loweredUrl = url.toLowerCase();

        if (loweredUrl.contains("back-to-iad.com")) {
            getActivity().finish();
        } else if (loweredUrl.contains("back-to-camera.com")) {
            // The scanner activity starts on top of the current one, which stays open.
            Intent intent = new Intent(getActivity(), BrilanexScannerActivity.class);
            getActivity().startActivity(intent);
        } else if (url.contains("*_blank*")) {
            // A URL ending in *_blank* is opened externally with that suffix removed.
            String url2 = url.replace("*_blank*", "");
            DialogFactory.getInstance().openExternalLink(getActivity(), url2);

        } else {
            if (loweredUrl.startsWith("http://action.sdk.example/")) {
                // Action URLs carry a Base64-encoded JSON action
                try {
                    // The prefix is cut by length from the original URL, so the Base64 payload
                    // keeps its case even though the prefix was matched in lower case.
                    String jsonStr = url.substring("http://action.sdk.example/".length());
                    byte[] decoded = Base64.decode(jsonStr, Base64.DEFAULT);
                    jsonStr = new String(decoded, "UTF-8");
                    Log.debug(tag, "jsonStr: " + jsonStr);

                    // The inner catch covers bad JSON and handler failures, and the outer one
                    // covers bad Base64 and charset errors; both only log, so a broken action
                    // leaves the page unchanged.
                    try {
                        WebAdAction action = WebHelper.instance.getGson().fromJson(jsonStr, WebAdAction.class);
                        if (Enums.ActionID.get(action.actionType) == Enums.ActionID.CONTENT_LOAD) {
                            return;
                        }
                        actionHandler.handleAction(activityInterface, action, adRequest);
                    } catch (Exception e) {
                        Log.errorWithThrowable(tag, "", e);
                    }


                } catch (Exception e) {
                    Log.errorWithThrowable(tag, "", e);
                }

            } else {
                // Nothing in this class shows the back button again, and the marker is stripped
                // before the load.
                if (url.contains("*hide-back*")) {
                    backButton.setVisibility(View.INVISIBLE);
                    url = url.replace("*hide-back*", "");
                }
                webView.loadUrl(url);
            }
        }
    }

    /**
     * shouldOverrideUrlLoading calls this, and it passes the URL straight on to handleUrl.
     */
    public void forwardUrl(String url) {
        handleUrl(url);
    }

}
