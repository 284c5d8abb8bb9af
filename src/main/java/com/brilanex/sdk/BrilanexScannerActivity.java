/*
 * Scanner activity that only adds its layout to BaseActivity; the web ad viewer starts it to
 * return to the camera.
 */
package com.brilanex.sdk;

import android.os.Bundle;

import app.scanner.BaseActivity;

import app.res.R;

public class BrilanexScannerActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brilanex_scanner);
    }

}
