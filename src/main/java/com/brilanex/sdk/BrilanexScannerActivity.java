package com.brilanex.sdk;

import android.os.Bundle;

import app.scanner.BaseActivity;

import resources.sdk.values.LayoutRes;

public class BrilanexScannerActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_brilanex_scanner);
    }

}
