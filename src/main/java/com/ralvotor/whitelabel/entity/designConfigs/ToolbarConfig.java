package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Toolbar colours, as "#RRGGBB" strings.
 */
public class ToolbarConfig {
    public String toolbarColor;
    public String iconsColor;
    public String categoryLabelFontColor;
}
