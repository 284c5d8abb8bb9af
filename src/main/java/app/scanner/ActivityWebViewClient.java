/*
 * Web view client that hands every link navigation to WebViewActivity.openUrl rather than loading
 * it in the same view, and aborts pages with SSL errors while alerting the user.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilanex.app_sdk.activities.WebViewActivity;
import app.dialog.DialogFactory;
import app.res.R;

public class ActivityWebViewClient extends WebViewClient
{
    public final WebViewActivity activity;

    public ActivityWebViewClient(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        // Returning true tells the WebView the navigation is handled, so this view itself never
        // loads the clicked URL.
        WebViewActivity.openUrl(activity, url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling aborts the load; the alert that follows only reports the invalid certificate
        // and offers no way to continue.
        handler.cancel();
        DialogFactory.getInstance()
                .createAlertDialog(
                        activity.getContext(),
                        activity.getString(
                                R.string.notification_error_ssl_cert_invalid),
                        null)
                .show();
    }
}
