/*
 * Shows the subscription dialog only when the platform feature config has an app subscription
 * config and a dialog config, and both have status true. Otherwise nothing happens. The helper
 * keeps no state; the activity is passed again to showSubscriptionDialog.
 */
package com.ralvotor.whitelabel.other.utilities;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig;
import com.ralvotor.whitelabel.entity.SubscriptionDialogConfig;
import com.ralvotor.whitelabel.mvvm.subscription.SubscriptionDialogFragment;

public class SubscriptionDialogHelper {
    public SubscriptionDialogHelper(AppCompatActivity appCompatActivity) {

    }

    public void showSubscriptionDialog(AppCompatActivity appCompatActivity) {

        // platFormConfig and featuresConfig are read without null checks; only the two nested
        // configs are checked.
        AppConfiguration appConfiguration = AppConfiguration.getInstance(appCompatActivity);
        AppSubscriptionConfig appSubscriptionConfig = appConfiguration.platFormConfig.featuresConfig.appSubscriptionConfig;
        if (appSubscriptionConfig != null) {
            if (appSubscriptionConfig.isStatus()) {
                SubscriptionDialogConfig dialogConfig = appSubscriptionConfig.getSubscriptionDialogConfig();
                if (dialogConfig != null) {
                    if (dialogConfig.isStatus()) {
                        // The fragment is shown with its simple class name as its tag.
                        SubscriptionDialogFragment subscriptionDialogFragment = new SubscriptionDialogFragment(appCompatActivity, dialogConfig);
                        subscriptionDialogFragment.show(appCompatActivity.getSupportFragmentManager(), SubscriptionDialogFragment.class.getSimpleName());
                    }
                }
            }
        }
    }
}
