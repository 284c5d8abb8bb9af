package com.ralvotor.whitelabel.entity;

/**
 * Reading e-papers after a login: on or off, the login label, the titles whose login can't be skipped
 * (comma-separated ids), and the registration that some readers must fill in (the nick and the tag of its gift
 * titles, and its form).
 */
public class ReadAfterLoginConfig {
    public SkipLoginConfig skipLoginConfig;
    public CustomFormConfig customFormConfig;
    private boolean status;
    private boolean showRalvoTorSignupStatus;
    private String loginLabel;
    private String titlesCanNotSkip;
    private String nick;
    private String tagKey;
    private String tagType;

    public boolean isStatus() {
        return status;
    }

    public boolean isShowRalvoTorSignupStatus() {
        return showRalvoTorSignupStatus;
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    public String getTitlesCanNotSkip() {
        return titlesCanNotSkip;
    }

    public String getNick() {
        return nick;
    }

    public String getTagKey() {
        return tagKey;
    }

    public String getTagType() {
        return tagType;
    }
}
