/*
 * Shows one clip image in a zoomable TouchImageView. onCreate reads the "clip_image_url" extra and
 * showClip loads that URL with Picasso. The full-screen progress indicator is hidden once the
 * image loads. A missing URL produces a toast and finishes the activity.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.android.viewerlib.R;
import com.android.viewerlib.activity.MyActivity;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.views.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RWClipImageActivity extends MyActivity {

    private static String TAG = "com.ralvotor.app.v3.activity.RWClipImageActivity";
    private RWClipImageActivity _instance = null;
    private Context _mContext;
    private String clip_url = null;

    private void showClip() {
        RWViewerLog.d(TAG, "showing web clip>>>" + clip_url);
        TouchImageView wvClipImage = (TouchImageView) findViewById(R.id.wvClipImage);
        // On error the callback does nothing, so the progress indicator stays visible.
        Picasso.with(_mContext).load(clip_url).into(wvClipImage, new Callback() {
            @Override
            public void onSuccess() {
                findViewById(R.id.pbProgressFull).setVisibility(View.GONE);

            }

            @Override
            public void onError() {

            }
        });

    }


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.clip_image_dialog);
        _instance = this;
        _mContext = this;
        clip_url = getIntent().getExtras().getString("clip_image_url", null);

        // Without a URL there is nothing to show, so the activity asks to close after the toast.
        if (clip_url == null) {
            showShortToast("Please try later");
            finish();

        }

        showClip();
        setActionBarTitle("Clips");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


}
