package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * One image of a story's gallery: its URL (imagePath) and caption.
 */
public class Gallery implements Serializable {
    public String imagePath;
    private String caption;

    public void setImage_url(String image_url) {
        imagePath = image_url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
