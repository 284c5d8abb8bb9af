/*
 * Serializable description of one volume: when and how it was added, cover image, price, publish
 * date, identifiers, name and content type. Because the cover image is a JSONObject, it is kept
 * out of default serialization. It is written by hand as its JSON string and parsed back on read.
 */
package com.ralvotor.whitelabel.EPaper.shelf.model;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;

import org.json.JSONObject;

public class ShelfVolumes implements Serializable {

    private final static long serialVersionUID = 1L;

    private String added_on;
    private String added_via;
    /**
     * Transient because JSONObject is not Serializable; writeObject and readObject carry it
     * instead.
     */
    private transient JSONObject cover_image;
    private String price;
    private String publish_date;
    private String volume_id;
    private String volume_name;
    private String volumeContentType;

    public String getAddedOn() {
        return added_on;
    }

    public String getAddedVia() {
        return added_via;
    }

    public JSONObject getCoverImage() {
        return cover_image;
    }

    public String getPrice() {
        return price;
    }

    public String getPublishedDate() {
        return publish_date;
    }

    public String getVolumeContentType() {
        return volumeContentType;
    }

    public String getVolumeId() {
        return volume_id;
    }

    public String getVolumeName() {
        return volume_name;
    }

    public void setAddedOn(String added_on) {
        this.added_on = added_on;
    }

    public void setAddedVia(String added_via) {
        this.added_via = added_via;
    }

    public void setCoverImage(JSONObject cover_image) {
        this.cover_image = cover_image;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPublishedDate(String publish_date) {
        // The input must not be null, because toString() on null throws. The stored value is
        // Helper.formatDate's output.
        this.publish_date = Helper.formatDate(publish_date.toString());
    }

    public void setVolumeContentType(String volumeContentType) {
        this.volumeContentType = volumeContentType;
    }

    public void setVolumeId(String volume_id) {
        this.volume_id = volume_id;
    }

    public void setVolumeName(String volume_name) {
        this.volume_name = volume_name;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it at the same position; a
        // null cover image stays null.
        out.writeObject(cover_image == null ? null : cover_image.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            cover_image = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON surfaces as an IOException, which fails the read of the whole object.
            throw new IOException(e);
        }
    }
}
