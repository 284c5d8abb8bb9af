/*
 * Chrome client for a WebViewActivity that adds no behaviour of its own; both overrides only defer
 * to the default WebChromeClient handling.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brilanex.app_sdk.activities.WebViewActivity;

public class ActivityChromeClient extends WebChromeClient
{

    /**
     * The activity argument is accepted but not kept.
     */
    public ActivityChromeClient(WebViewActivity activity)
    {
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon)
    {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
    }
}
