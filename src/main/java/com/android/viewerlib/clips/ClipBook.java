/*
 * Plain data holder for one clipbook as returned by the server, filled field by field by
 * ClipBookLoader and passed to the activity that lists clipbooks. Every value is kept as a string,
 * including the clip count, except already_added.
 */
package com.android.viewerlib.clips;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClipBook  implements Serializable, Parcelable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String clipbook_id ;
    private String name ;
    private String slug ;
    private String description ;
    private String category_id ;
    private String category_name ;
    private String latest_clip_thumburl ;
    /**
     * Held as text exactly as read from the JSON, so callers must parse it themselves to get a
     * number.
     */
    private String total_clips ;
    /**
     * Boxed, so it stays null until it is set.
     */
    private Boolean already_added ;

    public String getClipbookId() {

        return this.clipbook_id;
    }

    public void setClipbookId(String clipbook_id) {

        this.clipbook_id = clipbook_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug(){
        return this.slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return category_id;
    }

    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public String getLatestClipThumburl() {
        return latest_clip_thumburl;
    }

    public void setLatestClipThumburl(String latest_clip_thumburl) {
        this.latest_clip_thumburl = latest_clip_thumburl;
    }

    public String getTotalClips() {
        return total_clips;
    }

    public void setTotalClips(String total_clips) {
        this.total_clips = total_clips;
    }

    public Boolean getAlreadyAdded() {
        return already_added;
    }

    public void setAlreadyAdded(Boolean already_added) {
        this.already_added = already_added;
    }

    /**
     * Returns 0, meaning no file descriptors are included in the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {

    }

}
