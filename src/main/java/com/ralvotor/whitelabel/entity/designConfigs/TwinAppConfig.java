package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Whether the app is the e-paper twin of a news app, whose stories its search then shows too.
 */
public class TwinAppConfig {
    private boolean twinApp;

    public boolean isTwinApp() {
        return twinApp;
    }
}
