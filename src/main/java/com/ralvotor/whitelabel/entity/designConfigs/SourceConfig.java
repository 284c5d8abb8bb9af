package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The "by source" line of a story: shown or not, its text size and colour.
 */
public class SourceConfig {
    private boolean status;
    private int fontSize;
    private String fontColor;

    public boolean isStatus() {
        return status;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }
}
