package com.android.viewerlib.epubviewer;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.viewerlib.activity.MyActivity;
import com.quarifen.epaper.Servers;

/**
 * Reader for "epub" volumes (Viewerlib.openViewer): the volume ("volume_id") is read in the web reader, the same
 * page the HD reader offers for archived volumes.
 */
public class EpubViewerActivity extends MyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Servers.url("https://www.viewer.example/read/") + getIntent().getStringExtra("volume_id"));
    }
}
