package com.ralvotor.whitelabel.entity;

/**
 * The ad-free subscription: offered or not, and its dialog.
 */
public class AppSubscriptionConfig {
    private boolean status;
    private SubscriptionDialogConfig subscriptionDialogConfig;

    public boolean isStatus() {
        return status;
    }

    public SubscriptionDialogConfig getSubscriptionDialogConfig() {
        return subscriptionDialogConfig;
    }
}
