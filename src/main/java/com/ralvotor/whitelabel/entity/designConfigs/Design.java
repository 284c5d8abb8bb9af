package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The look of the app: toolbar, tab strip, story cards and story page, and its single sign-on settings.
 */
public class Design {
    public ToolbarConfig toolbarConfig;
    public MenuConfig menuConfig;
    public NewsCategoryConfig newsCategoryConfig;
    public StoryDetailTheme storyDetailTheme;
    public SsoLoginConfig ssoLogin;

    public SsoLoginConfig getSsoLogin() {
        return ssoLogin;
    }
}
