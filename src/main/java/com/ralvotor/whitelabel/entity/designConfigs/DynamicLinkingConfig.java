package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Share links: on or off, the link domain, the iOS bundle id and whether links are shortened.
 */
public class DynamicLinkingConfig {
    private boolean status;
    private String domainPreFix;
    private String iosBundle;
    private boolean shortLink;

    public boolean isStatus() {
        return status;
    }

    public String getDomainPreFix() {
        return domainPreFix;
    }

    public String getIosBundle() {
        return iosBundle;
    }

    public boolean isShortLink() {
        return shortLink;
    }
}
