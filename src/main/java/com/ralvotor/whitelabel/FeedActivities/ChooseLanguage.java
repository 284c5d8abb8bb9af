package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The language choice of the news app; its class name names the preferences that keep the chosen language
 * (SELECTED_LANGUAGE_KEY), which the article page reads.
 */
public class ChooseLanguage extends BaseActivity {
}
