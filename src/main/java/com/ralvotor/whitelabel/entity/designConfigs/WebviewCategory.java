package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

/**
 * A card that shows a web page (or, without one, its banner image); a refresh-type card opens a link in the web
 * screen only when it leads away from the page shown.
 */
public class WebviewCategory extends BannerCategory {
    public String webViewUrl;
    private boolean webCardShouldRefreshType;

    public boolean isWebCardShouldRefreshType() {
        return webCardShouldRefreshType;
    }
}
