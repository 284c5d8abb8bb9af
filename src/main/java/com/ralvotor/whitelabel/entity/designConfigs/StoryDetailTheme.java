/*
 * Holds the story page's appearance settings as plain fields. The author, excerpt, full-image
 * caption, gravity and search settings are private behind getters; the rest are read directly.
 * Nothing here assigns or validates a value, so until the instance is populated each int is 0,
 * each boolean false, and each string or SourceConfig null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * How the story page looks and which of its parts show. Colours are "#RRGGBB" strings, sizes are sp, imageRatio
 * is "width,height" and liveStoryUpdateRate is in seconds.
 */
public class StoryDetailTheme {
    public String backgroundColor;
    public String titleFontColor;
    public String descFontColor;
    public String byLineFontColor;
    public String linkColor;
    public int titleFontSizeForMobile;
    public int bylineFontSizeForMobile;
    public int descFontSizeForMobile;
    /**
     * Stored as text, so a reader must split it on the comma and parse both halves: for example,
     * "16,9" gives 16 and 9. A missing or malformed value is not caught here.
     */
    public String imageRatio;
    public String byLineSpecialChar;
    public String dateFormat;
    public int relatedCount;
    public int liveStoryUpdateRate;
    /**
     * A nested object that stays null until assigned, unlike the primitive fields here, which fall
     * back to 0 or false.
     */
    public SourceConfig source;
    public boolean userLikelyToShare;
    public boolean isShowTrendStory;
    public boolean showCategoryHeader;
    public boolean isRandomGallery;
    public boolean isVideoDesc;
    public boolean isReadMore;
    public boolean isSocialIcons;
    public boolean isEntity;
    public boolean isRelatedNews;
    public boolean isTags;
    public boolean showDate;
    public boolean isTaboolaEnabled;
    public boolean isBodyHTML;
    public boolean isAnchorTagDisable;
    public boolean openLinkInWebBrowser;
    public boolean isAuthor;
    public boolean showByLineText;
    public boolean isStoryReadTime;
    public boolean isExcerpt;
    public boolean isStoryImageEnabled;
    public boolean isStoryImageClickable;
    private boolean searchPost;
    private String viewGravity;
    private int authorTitleTextSize;
    private int authorDescTextSize;
    private String authorFontColor;
    private int excerptTextSize;
    private String excerptFontColor;
    /**
     * The getter isIsfullImageCaptionEnable takes its name from this field's spelling, so renaming
     * one means renaming the other.
     */
    private boolean isfullImageCaptionEnable;
    private String fullImageCaptionFontColor;
    private int fullImageCaptionFontSize;
    private String fullImageCaptionBackColor;

    public boolean isSearchPost() {
        return searchPost;
    }

    public String getViewGravity() {
        return viewGravity;
    }

    public int getAuthorTitleTextSize() {
        return authorTitleTextSize;
    }

    public int getAuthorDescTextSize() {
        return authorDescTextSize;
    }

    public String getAuthorFontColor() {
        return authorFontColor;
    }

    public int getExcerptTextSize() {
        return excerptTextSize;
    }

    public String getExcerptFontColor() {
        return excerptFontColor;
    }

    public boolean isIsfullImageCaptionEnable() {
        return isfullImageCaptionEnable;
    }

    public String getFullImageCaptionFontColor() {
        return fullImageCaptionFontColor;
    }

    public int getFullImageCaptionFontSize() {
        return fullImageCaptionFontSize;
    }

    public String getFullImageCaptionBackColor() {
        return fullImageCaptionBackColor;
    }
}
