/*
 * Holds one publication volume and its title as read from JSON: cover image URLs, price,
 * subscription flags and the digicases it belongs to. The JSON constructor also updates two static
 * values shared by every Volume. typeList collects each distinct type seen, and PUBLIHSER_ID takes
 * a non-empty pid that differs from it, ignoring case. The whole constructor sits in one try, so a
 * failure leaves later fields at their defaults and is only logged.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import com.ralvotor.whitelabel.other.helper.Helper;

import app.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Volume implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Static, so it keeps growing across every Volume parsed in the process, in order of first
     * appearance. A volume with no type adds "" once.
     */
    private static ArrayList<String> typeList = new ArrayList<String>();
    private int sid;
    private String TitleName;
    private String TitleDescription;
    private String ThumbnailUrl;
    private String thumbUrl600;
    private String _volId;
    private String _volName;
    private String _volDesc;
    private String _volPrice;
    private String _volPublishDate;
    private String titleId;
    private String type;
    private String category;
    private String web_url;
    private String pname;
    private String language;
    private String pid;
    private String parentSectionName;
    private String subscriptionType;
    /**
     * Public and static, so the constructor overwrites it and every other reader sees the change.
     */
    public static String PUBLIHSER_ID;
    private boolean subscription;
    private boolean digicaseOnly;
    private String market_price;
    private ArrayList<Digicases> digicasesArrayList;


    public Volume() {
    }

    public static ArrayList<String> getTypeList() {
        return typeList;
    }

    /**
     * Null or empty input gives an empty list. Each element yields one Digicases. A non-object
     * element gives null from optJSONObject, which produces a Digicases with default fields.
     */
    private ArrayList<Digicases> parseDigicaseList(JSONArray digicasesArray) {
        ArrayList<Digicases> digicasesArrayList = new ArrayList<Digicases>();
        if (digicasesArray != null && digicasesArray.length() > 0) {
            for (int i = 0; i < digicasesArray.length(); i++) {
                digicasesArrayList.add(new Digicases(digicasesArray.optJSONObject(i)));
            }
        }
        return digicasesArrayList;
    }

    /**
     * Replaces the shared list for all Volumes. Later JSON parsing adds to the list passed in
     * here.
     */
    public static void setTypeList(ArrayList<String> typeList) {
        Volume.typeList = typeList;
    }

    public ArrayList<Digicases> getDigicasesArrayList() {
        return digicasesArrayList;
    }

    /**
     * The JSON constructor never sets sid, so it stays 0 unless setID is called.
     */
    public int getID() {
        return sid;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getParentSectionName() {
        return parentSectionName;
    }

    public String getPid() {
        return pid;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public String getThumbUrl600() {
        return thumbUrl600;
    }

    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public String getTitleDescription() {
        return TitleDescription;
    }

    public String getTitleID() {
        return titleId;
    }

    public String getTitleName() {
        return TitleName;
    }

    public String getType() {
        return type;
    }

    public String getVolDesc() {
        return _volDesc;
    }

    public String getVolId() {
        return _volId;
    }

    public String getVolName() {
        return _volName;
    }

    public String getVolPrice() {
        return _volPrice;
    }

    public String getVolPublishDate() {
        return _volPublishDate;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getcategory() {
        return category;
    }

    public String getlanguage() {
        return language;
    }

    public String getpname() {
        return pname;
    }

    public boolean isDigicaseOnly() {
        return digicaseOnly;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setDigicaseOnly(boolean digicaseOnly) {
        this.digicaseOnly = digicaseOnly;
    }

    public void setDigicasesArrayList(ArrayList<Digicases> digicasesArrayList) {
        this.digicasesArrayList = digicasesArrayList;
    }

    public void setID(int sid) {
        this.sid = sid;
    }

    /**
     * Stores the object's JSON text, so {"amount":"5"} is kept as that string.
     */
    public void setMarket_price(JSONObject market_price) {
        // market_price is optional in the feed
        this.market_price = market_price != null ? market_price.toString() : null;
    }

    public void setParentSectionName(String parentSectionName) {
        this.parentSectionName = parentSectionName;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public void setThumbnailUrl(String url) {
        this.ThumbnailUrl = url;
    }

    public void setTitleDescription(String desc) {
        this.TitleDescription = desc;
    }

    public void setTitleID(String ti) {
        this.titleId = ti;
    }

    public void setTitleName(String nm) {
        this.TitleName = nm;
    }

    public void setVolDesc(String desc) {
        this._volDesc = desc;
    }

    public void setVolId(String volId) {
        this._volId = volId;
    }

    public void setVolName(String volName) {
        this._volName = volName;
    }

    public void setVolPrice(String p) {
        this._volPrice = p;
    }

    public void setVolPublishDate(String publishDate) {
        this._volPublishDate = publishDate;
    }

    public void setWeb_url(String str) {
        this.web_url = str;
    }

    public void setcategory(String category) {
        this.category = category;
    }

    public void setlanguage(String lang) {
        this.language = lang;
    }

    public void setpname(String pname) {
        this.pname = pname;
    }

    public void settype(String type) {
        this.type = type;
    }

    public Volume(JSONObject obj) {
        try {
            // optString returns "" for a missing key, so these fields end up empty strings rather
            // than null.
            this.titleId = obj.optString("title_id");
            this.TitleName = obj.optString("name");
            this._volId = obj.optString("volume_id");
            this._volName = obj.optString("volume_name");
            this.ThumbnailUrl = obj.optString("coverimage_300");
            this.thumbUrl600 = obj.optString("coverimage_600");
            this._volPublishDate = obj.optString("published");
            this.pid = obj.optString("pid");

            // Only a pid that Helper.isNotEmpty accepts can replace the shared value. The
            // comparison ignores case, so "ABC" arriving after "abc" leaves "abc" stored.
            if (Helper.isNotEmpty(this.pid)) {
                if (!this.pid.equalsIgnoreCase(PUBLIHSER_ID))
                    PUBLIHSER_ID = this.pid;

            }

            this._volPrice = obj.optString("price");

            this._volDesc = obj.optString("volume_description");
            this.type = obj.optString("type");
            // Parsing types "daily", "weekly", "daily" in turn leaves typeList as ["daily",
            // "weekly"].
            if (!Volume.typeList.contains(this.type)) {
                Volume.typeList.add(this.type);
            }
            this.TitleDescription = obj.optString("description");
            this.category = obj.optString("category");
            this.pname = obj.optString("pname");
            this.language = obj.optString("language");
            this.web_url = obj.optString("web_url");
            // optJSONObject gives null when the key is missing or not an object, and
            // setMarket_price then stores null.
            this.setMarket_price(obj.optJSONObject("market_price"));
            // optBoolean gives false when the key is missing. It also accepts the string "true".
            this.subscription = obj.optBoolean("subscription");
            this.subscriptionType = obj.optString("subscription_type");
            setDigicasesArrayList(parseDigicaseList(obj.optJSONArray("digicases")));
            setDigicaseOnly(obj.optBoolean("digicase_only"));
        } catch (Exception e) {
            LogUtil.debug("Category : parseCategoryJson :: Exception==" + e.toString());
        }

    }

}
