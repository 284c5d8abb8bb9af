package com.vidgyor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Plain stand-in for the Vidgyor live TV SDK's full-screen player (not served; a video service is not rebuilt):
 * a screen saying live TV is not available here; G(), the SDK's pause of its player, has nothing to pause.
 */
public class LiveTVFullScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Live TV");
        setContentView(text);
    }

    public void G() {
    }
}
