package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * Base of the e-paper and news screens: it makes sure the app configuration is read before a screen uses it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfiguration.getInstance(this);
        super.onCreate(savedInstanceState);
    }
}
