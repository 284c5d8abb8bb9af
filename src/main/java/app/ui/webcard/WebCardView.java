/*
 * Fills a card layout from a Category. For a WebviewCategory with a valid banner URL, it shows the
 * image through Picasso; otherwise it loads webViewUrl in a JavaScript-enabled WebView, and it
 * hides the whole section when there is no URL. Tapping the card or its container opens the stored
 * url, either in an outside app or in WebViewActivity, depending on Helper.isExternalUrl.
 * WebCardClient stops the WebView from following links itself and sends them to WebViewActivity,
 * with shouldRefresh deciding whether only links that differ from the last finished page are sent.
 * setup must run first, since it binds every view that the clicks and page callbacks touch.
 */
package app.ui.webcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.WebviewCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import app.log.LogUtil;

public class WebCardView {

    private Context context;
    /**
     * Copied from the category only when it has a non-empty webViewUrl; otherwise it keeps its
     * earlier value.
     */
    private boolean shouldRefresh;
    private RelativeLayout container;
    private LinearLayout parentLayout;

    CardView cardView;
    private WebView webView;
    ProgressBar progressBar;
    private ImageView bannerView; //For custom banner image
    /**
     * Set on a touch-down and cleared when a page finishes; in this class it is only read for
     * logging.
     */
    private boolean clicked;
    /**
     * Empty until setup finds a webViewUrl, and openUrl uses whatever value it holds at click
     * time.
     */
    private String url = "";
    private Category category;
    private WebviewCategory webCategory;

    public WebCardView(Context context) {
        this.context = context;
    }

    /**
     * Every view comes from the layout passed to setup; an id missing there leaves its field null.
     */
    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        bannerView = (ImageView) rootView.findViewById(R.id.bannerIV);
        container = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parentLL);
        cardView = (CardView) rootView.findViewById(R.id.card_view);
    }

    /**
     * External URLs go to whichever app handles ACTION_VIEW; others open inside the app with the
     * URL as the "url" extra.
     */
    private void openUrl() {
        LogUtil.errorTagged("webview", "from click url- " + url);
        if (Helper.isExternalUrl(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra
                    ("url", url));
        }
    }

    private void applyMargins() {
        BannerCategory webviewCategory = null;
        if (category instanceof WebviewCategory)
            webviewCategory = (BannerCategory) category;
        if (webviewCategory != null) {
            //margin setting
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) container
                    .getLayoutParams();
            // The array is read as left, top, right, bottom, the order setMargins takes, so it
            // needs at least four items; the same margins go on both the container and the card.
            parms.setMargins((int) webviewCategory.margin[0], (int) webviewCategory.margin[1],
                    (int) webviewCategory.margin[2], (int) webviewCategory.margin[3]);
            // Wrap content so that the container sizes itself to the card.
            parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            cardParams.setMargins((int) webviewCategory.margin[0], (int) webviewCategory.margin[1],
                    (int) webviewCategory.margin[2], (int) webviewCategory.margin[3]);
        }
    }

    public void setup(View rootView, Category category) {
        bindViews(rootView);
        this.category = category;
        applyMargins();

        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebCardClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.webView) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clicked = true;
                    }
                }
                // Returning false leaves the touch to the WebView, so scrolling and taps still
                // work.
                return false;
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // For any other Category type, webCategory keeps its earlier value; when that is null, no
        // views are shown or hidden and nothing loads.
        if (category instanceof WebviewCategory) {
            webCategory = (WebviewCategory) category;
        }
        if (webCategory != null) {
            if (webCategory.webViewUrl != null && !TextUtils.isEmpty(webCategory.webViewUrl)) {
                url = webCategory.webViewUrl;
                shouldRefresh = webCategory.isWebCardShouldRefreshType();
            }

            //As per banner url, start processing to show it in banner mode
            if (webCategory.banner != null && !TextUtils.isEmpty(webCategory.banner)
                    && URLUtil.isValidUrl(webCategory.banner)) {
                bannerView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Picasso.with(context).load(webCategory.banner).into(bannerView);
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (webCategory.webViewUrl != null && !TextUtils.isEmpty(webCategory
                        .webViewUrl)) {
                    LogUtil.errorTagged("webview", "from loded url- " + webCategory.webViewUrl);
                    webView.loadUrl(webCategory.webViewUrl);
                } else {
                    // With neither a banner nor a URL, the whole card section is hidden.
                    parentLayout.setVisibility(View.GONE);
                }
            }
        }

        // Both the container and the card open the same url, so a tap on either works.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl();
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl();
            }
        });
    }

    private class WebCardClient extends WebViewClient {
        /**
         * URL of the last finished page; null until the first page finishes.
         */
        private String lastUrl;

        private void openInWebActivity(String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Read from the WebView itself, so it holds the address the WebView is showing rather
            // than the one passed to this callback.
            lastUrl = webView.getUrl();
            LogUtil.errorTagged("webview", "from onPageFinished url- " + url);
            progressBar.setVisibility(View.GONE);
            clicked = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.errorTagged("webview", "from shouldOverrideUrlLoading url- " + url);
            LogUtil.errorTagged("webview", "clicked  " + (clicked ? "yes" : "no"));
            LogUtil.errorTagged("webview", "should refresh  " + (shouldRefresh ? "yes" : "no"));


            if (shouldRefresh) {
                if (Helper.isValidString(lastUrl) && !lastUrl.equalsIgnoreCase(url)) {
                    openInWebActivity(url);
                }
            } else {
                openInWebActivity(url);
            }

            // Returning true tells the WebView not to load the URL itself, so in both branches the
            // card keeps showing its current page.
            return true;
        }
    }
}
