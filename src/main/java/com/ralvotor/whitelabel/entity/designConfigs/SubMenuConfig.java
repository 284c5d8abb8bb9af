package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Colours of the tab strip under the toolbar, as "#RRGGBB" strings.
 */
public class SubMenuConfig {
    public String colorForSubMenu;
    public String colorForHorizontalDrawerSelector;
    public String colorForSubMenuText;
    public String highlightedSubMenuTextColor;
}
