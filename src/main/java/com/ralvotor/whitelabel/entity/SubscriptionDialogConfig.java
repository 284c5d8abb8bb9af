package com.ralvotor.whitelabel.entity;

/**
 * The ad-free subscription dialog: shown or not; the dialog reads the rest as it is.
 */
public class SubscriptionDialogConfig {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
