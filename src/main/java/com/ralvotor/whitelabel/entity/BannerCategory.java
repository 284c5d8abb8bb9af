package com.ralvotor.whitelabel.entity;

/**
 * A category shown as a banner card: its image, its link, its "width,height" ratio, and its height and margins
 * (left, top, right, bottom) in pixels.
 */
public class BannerCategory extends Category {
    public String banner;
    public String tvUrl;
    public String imageRatio;
    public float height;
    public float[] margin = new float[4];
}
