package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import com.ralvotor.whitelabel.other.helper.MenuConfigLoader;

/**
 * The splash screen: with the app configuration read (BaseActivity), it checks the cached menu's categories
 * against Remote Config, which marks the news-for-me audience.
 */
public class AppConfigSplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuConfigLoader.INSTANCE.loadMenuConfig(this);
    }
}
