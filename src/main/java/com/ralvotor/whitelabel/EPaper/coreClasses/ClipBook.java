/*
 * Holds one clip book's descriptive data as plain strings plus a nullable flag; setters fill it
 * and getters read it back, and nothing here parses or checks the values. It can pass through Java
 * serialization. The pinned serialVersionUID keeps stored copies readable across builds that keep
 * the same fields.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClipBook implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String clipbook_id;
    private String category_id;
    private String category_name;
    private String name;
    private String slug;
    private String description;
    /**
     * Kept as text exactly as given, so a caller that wants a number must parse it and handle a
     * null or non-numeric value.
     */
    private String total_clips;
    private String latest_clip_thumburl;
    /**
     * Boxed Boolean that stays null until setAlreadyAdded runs, so unboxing getAlreadyAdded into a
     * boolean before then throws NullPointerException.
     */
    private Boolean already_added;

    public Boolean getAlreadyAdded() {
        return already_added;
    }

    public String getCategoryId() {
        return category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getClipbookId() {
        return clipbook_id;
    }

    public String getDescription() {
        return description;
    }

    public String getLatestClipThumburl() {
        return latest_clip_thumburl;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getTotalClips() {
        return total_clips;
    }

    public void setAlreadyAdded(Boolean slug) {
        this.already_added = slug;
    }

    public void setCategoryId(String slug) {
        this.category_id = slug;
    }

    public void setCategoryName(String slug) {
        this.category_name = slug;
    }

    public void setClipbookId(String slug) {
        this.clipbook_id = slug;
    }

    public void setDescription(String slug) {
        this.description = slug;
    }

    public void setLatestClipThumburl(String slug) {
        this.latest_clip_thumburl = slug;
    }

    public void setName(String slug) {
        this.name = slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTotalClips(String slug) {
        this.total_clips = slug;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
