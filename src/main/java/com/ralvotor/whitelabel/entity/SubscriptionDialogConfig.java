package com.ralvotor.whitelabel.entity;

/**
 * The ad-free subscription dialog: shown or not, and the Play product (plan) it sells.
 */
public class SubscriptionDialogConfig {
    private boolean status;
    private String planKey;

    public boolean isStatus() {
        return status;
    }

    public String getPlanKey() {
        return planKey;
    }
}
