/*
 * Holds one clip's server fields, all as strings, including the crop coordinates x0, y0, x1 and y1
 * that the adapter parses as doubles. It implements Parcelable so a whole list can travel in an
 * Intent extra to the gallery activity, and Serializable for Java serialization. writeToParcel and
 * the private Parcel constructor must write and read the same 20 fields in the same order. A field
 * added to one must be added to the other at the same place, or every later field is read into the
 * wrong slot.
 */
package com.android.viewerlib.clips;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Clips implements Serializable, Parcelable {

	/**
	 * Fixed serialization version, so serialized forms stay compatible only while the field layout
	 * matches.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Clip identifier sent as clip_id when deleting.
	 */
	private String id;
	private String x0;
	private String y0;
	private String x1;
	private String y1;
	private String title_id;
	private String volume_id;
	private String page_id;
	private String title_type;
	private String key;
	private String deleted;
	private String created;
	private String is_featured;
	private String featured_on;
	private String page_num;
	private String title_name;
	private String volume_name;
	private String thumb_url;
	private String original_url;
	private String caption;

    /**
     * Returns zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCaption() {
        return caption;
    }

    public String getCreated() {
        return created;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getFeaturedOn() {
        return featured_on;
    }

    public String getId() {
        return id;
    }

    public String getIsFeatured() {
        return is_featured;
    }

    public String getKey() {
        return key;
    }

    public String getOriginalUrl() {
        return original_url;
    }

    public String getPageId() {
        return page_id;
    }

    public String getPageNum() {
        return page_num;
    }

    public String getThumbUrl() {
        return thumb_url;
    }

    public String getTitleId() {
        return title_id;
    }

    public String getTitleName() {
        return title_name;
    }
    
    public String getTitleType() {
        return title_type;
    }

    public String getVolumeId() {
        return volume_id;
    }

    public String getVolumeName() {
        return volume_name;
    }

    /**
     * Coordinates are kept as strings; callers must parse them, and null or non-numeric text fails
     * there.
     */
    public String getx0() {
        return x0;
    }

    public String getx1() {
        return x1;
    }

    public String gety1() {
        return y1;
    }

    /**
     * Returns y0.
     */
    public String getyo() {
        return y0;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setFeaturedOn(String featured_on) {
        this.featured_on = featured_on;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFeatured(String is_featured) {
        this.is_featured = is_featured;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOriginalUrl(String original_url) {
        this.original_url = original_url;
    }

    public void setPageId(String page_id) {
        this.page_id = page_id;
    }

    public void setPageNum(String page_num) {
        this.page_num = page_num;
    }

    public void setThumbUrl(String thumb_url) {
        this.thumb_url = thumb_url;
    }


    public void setTitleId(String title_id) {
        this.title_id = title_id;
    }

    public void setTitleName(String title_name) {
        this.title_name = title_name;
    }

    public void setTitleType(String title_type) {
        this.title_type = title_type;
    }

    public void setVolumeId(String volume_id) {
        this.volume_id = volume_id;
    }

    public void setVolumeName(String volume_name) {
        this.volume_name = volume_name;
    }

    public void setx0(String x0) {
        this.x0 = x0;
    }

    public void setx1(String x1) {
        this.x1 = x1;
    }

    public void sety0(String y0) {
        this.y0 = y0;
    }

    public void sety1(String y1) {
        this.y1 = y1;
    }

    /**
     * The order here fixes the order the private constructor reads: id, the four coordinates, then
     * the ids, metadata, names, urls and caption.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(x0);
        dest.writeString(y0);
        dest.writeString(x1);
        dest.writeString(y1);
        dest.writeString(title_id);
        dest.writeString(volume_id);
        dest.writeString(page_id);
        dest.writeString(title_type);
        dest.writeString(key);
        dest.writeString(deleted);
        dest.writeString(created);
        dest.writeString(is_featured);
        dest.writeString(featured_on);
        dest.writeString(page_num);
        dest.writeString(title_name);
        dest.writeString(volume_name);
        dest.writeString(thumb_url);
        dest.writeString(original_url);
        dest.writeString(caption);
    }

    /**
     * Used by ClipParser; every field stays null until a setter fills it.
     */
    public Clips() {
    }

    /**
     * Reads strings in exactly the order writeToParcel wrote them; null strings written there come
     * back as null.
     */
    private Clips(Parcel parcel){
        id = parcel.readString();
        x0 = parcel.readString();
        y0 = parcel.readString();
        x1 = parcel.readString();
        y1 = parcel.readString();
        title_id = parcel.readString();
        volume_id = parcel.readString();
        page_id = parcel.readString();
        title_type = parcel.readString();
        key = parcel.readString();
        deleted = parcel.readString();
        created = parcel.readString();
        is_featured = parcel.readString();
        featured_on = parcel.readString();
        page_num = parcel.readString();
        title_name = parcel.readString();
        volume_name = parcel.readString();
        thumb_url = parcel.readString();
        original_url = parcel.readString();
        caption = parcel.readString();
    }

    /**
     * Required by Parcelable so that getParcelableArrayListExtra can rebuild Clips objects from
     * the parcel.
     */
    public static final Parcelable.Creator<Clips> CREATOR = new Parcelable.Creator<Clips>(){
        @Override
        public Clips createFromParcel(Parcel source) {
            return new Clips(source);
        }

        @Override
        public Clips[] newArray(int size) {
            // Returns an array of nulls that the parcel machinery then fills.
            return new Clips[size];
        }
    };
}
