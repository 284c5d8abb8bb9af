/*
 * Represents one clipped region of a publication page, with four corner coordinates, page, volume
 * and title references, image URLs and a caption, all kept as strings. Objects come from the JSON
 * constructor, from ClipsParser through the setters, or from a Parcel through CREATOR.
 * writeToParcel and the private Parcel constructor must keep the same field sequence, because a
 * Parcel stores strings by position only.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Clips implements Serializable, Parcelable {

    /**
     * Pinned so Java serialization stays compatible while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * x0, y0, x1 and y1 are the clip's corner values, stored as raw strings with no numeric
     * conversion.
     */
    private String x0;
    private String y0;
    private String x1;
    private String y1;
    private String title_id;
    private String volume_id;
    private String page_id;
    private String title_type;
    private String key;
    private String created;
    private String deleted;
    private String page_num;
    private String id;
    private String is_featured;
    private String featured_on;
    private String title_name;
    private String volume_name;
    private String thumb_url;
    private String original_url;
    private String caption;
    /**
     * Android looks up this public static CREATOR to rebuild Clips from a Parcel. createFromParcel
     * hands the parcel to the private constructor, and newArray supplies typed arrays when a list
     * of clips is unmarshalled.
     */
    public static final Parcelable.Creator<Clips> CREATOR = new Creator<Clips>() {

        @Override
        public Clips createFromParcel(Parcel source) {
            return new Clips(source);
        }

        @Override
        public Clips[] newArray(int size) {
            return new Clips[size];
        }

    };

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
     * Returns y0 and pairs with sety0, despite the letter o in the name.
     */
    public String getyo() {
        return y0;
    }

    public void setCaption(String slug) {

        this.caption = slug;
    }

    public void setCreated(String slug) {

        this.created = slug;
    }

    public void setDeleted(String slug) {

        this.deleted = slug;
    }

    public void setFeaturedOn(String slug) {

        this.featured_on = slug;
    }

    public void setId(String slug) {

        this.id = slug;
    }

    public void setIsFeatured(String slug) {

        this.is_featured = slug;
    }

    public void setKey(String slug) {

        this.key = slug;
    }

    public void setOriginalUrl(String slug) {

        this.original_url = slug;
    }

    public void setPageId(String slug) {

        this.page_id = slug;
    }

    public void setPageNum(String slug) {

        this.page_num = slug;
    }

    public void setThumbUrl(String slug) {

        this.thumb_url = slug;
    }

    public void setTitleId(String slug) {

        this.title_id = slug;
    }

    public void setTitleName(String slug) {

        this.title_name = slug;
    }

    public void setTitleType(String slug) {

        this.title_type = slug;
    }

    public void setVolumeId(String slug) {

        this.volume_id = slug;
    }

    public void setVolumeName(String slug) {

        this.volume_name = slug;
    }

    public void setx0(String slug) {

        this.x0 = slug;
    }

    public void setx1(String slug) {

        this.x1 = slug;
    }

    public void sety0(String slug) {

        this.y0 = slug;
    }

    public void sety1(String slug) {

        this.y1 = slug;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is id, the four coordinates, title, volume and page ids, title_type, key,
        // deleted, created, is_featured, featured_on, page_num, names, URLs, then caption.
        // Clips(Parcel) must read in this exact order. Swapping any two writes, for example
        // deleted and created, silently swaps every value that reads back at those positions.
        dest.writeString(this.id);
        dest.writeString(this.x0);
        dest.writeString(this.y0);
        dest.writeString(this.x1);
        dest.writeString(this.y1);
        dest.writeString(this.title_id);
        dest.writeString(this.volume_id);
        dest.writeString(this.page_id);
        dest.writeString(this.title_type);
        dest.writeString(this.key);
        dest.writeString(this.deleted);
        dest.writeString(this.created);
        dest.writeString(this.is_featured);
        dest.writeString(this.featured_on);
        dest.writeString(this.page_num);
        dest.writeString(this.title_name);
        dest.writeString(this.volume_name);
        dest.writeString(this.thumb_url);
        dest.writeString(this.original_url);
        dest.writeString(this.caption);
    }

    /**
     * Leaves every field null. ClipsParser.parseClip uses it and fills the fields through the
     * setters.
     */
    public Clips() {
        super();
    }

    /**
     * getString throws on the first missing key, and the catch ends parsing there. Fields read
     * before that key keep their values and later ones stay null. For example, if "id" is absent,
     * created, page_num, thumb_url and original_url are set and the rest remain null. The key
     * order here differs from ClipsParser.parseClip, so the same incomplete JSON can fill
     * different fields.
     */
    public Clips(JSONObject jsonObj) {

        try {

            this.created = jsonObj.getString("created");
            this.page_num = jsonObj.getString("page_num");
            this.thumb_url = jsonObj.getString("thumb_url");
            this.original_url = jsonObj.getString("original_url");
            this.id = jsonObj.getString("id");
            this.x0 = jsonObj.getString("x0");
            this.y0 = jsonObj.getString("y0");
            this.x1 = jsonObj.getString("x1");
            this.y1 = jsonObj.getString("y1");
            this.title_id = jsonObj.getString("title_id");
            this.volume_id = jsonObj.getString("volume_id");
            this.page_id = jsonObj.getString("page_id");
            this.title_type = jsonObj.getString("title_type");
            this.key = jsonObj.getString("key");
            this.deleted = jsonObj.getString("deleted");
            this.is_featured = jsonObj.getString("is_featured");
            this.featured_on = jsonObj.getString("featured_on");
            this.title_name = jsonObj.getString("title_name");
            this.volume_name = jsonObj.getString("volume_name");
            this.caption = jsonObj.getString("caption");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached only through CREATOR. It reads fields in the same order writeToParcel wrote them.
     */
    private Clips(Parcel source) {
        this.id = source.readString();
        this.x0 = source.readString();
        this.y0 = source.readString();
        this.x1 = source.readString();
        this.y1 = source.readString();
        this.title_id = source.readString();
        this.volume_id = source.readString();
        this.page_id = source.readString();
        this.title_type = source.readString();
        this.key = source.readString();
        this.deleted = source.readString();
        this.created = source.readString();
        this.is_featured = source.readString();
        this.featured_on = source.readString();
        this.page_num = source.readString();
        this.title_name = source.readString();
        this.volume_name = source.readString();
        this.thumb_url = source.readString();
        this.original_url = source.readString();
        this.caption = source.readString();
    }
}
