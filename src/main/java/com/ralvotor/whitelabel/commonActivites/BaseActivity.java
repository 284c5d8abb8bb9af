package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.viewerlib.Viewerlib;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Base of the e-paper and news screens: it makes sure the app configuration is read and the reader library started
 * (as SuperAwesomeCardFragment.readWork does) before a screen uses them.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfiguration.getInstance(this);
        if (Viewerlib.checkInstance() == null) {
            Helper.initViewerLib(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }
}
