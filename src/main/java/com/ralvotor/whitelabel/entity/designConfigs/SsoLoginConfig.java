package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Single sign-on: whether it is on, whether reads after login are tracked, whether accounts are the publisher's
 * own (a session key then counts as logged in), whether the credit API is called, and the app's name there.
 */
public class SsoLoginConfig {
    private boolean ssoEnable;
    private boolean trackVolumeReadAfterLogin;
    private boolean ralvotorAccount;
    private boolean shouldHitApi;
    private String appNameValue;

    public boolean isSsoEnable() {
        return ssoEnable;
    }

    public boolean isTrackVolumeReadAfterLogin() {
        return trackVolumeReadAfterLogin;
    }

    public boolean isRalvotorAccount() {
        return ralvotorAccount;
    }

    public boolean isShouldHitApi() {
        return shouldHitApi;
    }

    public String getAppNameValue() {
        return appNameValue;
    }
}
