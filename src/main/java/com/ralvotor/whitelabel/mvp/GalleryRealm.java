/*
 * Pairs an image URL with its caption in a serializable record that Realm persists.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm Schema class for image link with caption for gallery
 */

public class GalleryRealm extends RealmObject implements Serializable{
    private String image_url;
    private String caption;

    public String getCaption() {
        return caption;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public GalleryRealm(String image_url, String caption) {
        this.image_url = image_url;
        this.caption = caption;
    }

    /**
     * Realm requires a public no-argument constructor. This one leaves both fields null, while the
     * two-argument form sets them when entries are built in code.
     */
    public GalleryRealm() {

    }
}
