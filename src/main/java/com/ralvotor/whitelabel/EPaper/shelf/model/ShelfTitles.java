/*
 * Serializable description of one title on the shelf. It holds subscription dates, type and state,
 * identifiers, name, title type, its volumes and an issue count. The date setters pass their input
 * through Helper.formatDate, so the getters return the formatted form rather than the raw value.
 */
package com.ralvotor.whitelabel.EPaper.shelf.model;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfTitles implements Serializable {

    private final static long serialVersionUID = 1L;

    private String sub_end_date;
    private String sub_start_date;
    /**
     * Boxed, so it stays null when it is never set, and unboxing it then throws.
     */
    private Boolean subscribed;
    private String subscription_type;
    private String title_id;
    private String title_name;
    private String title_type;
    /**
     * Filled only through setTitlesVolumes and null until then.
     */
    private ArrayList<ShelfVolumes>_titleVolumes;
    /**
     * Defaults to 0 when it is never set.
     */
    private int total_issues;

    public String getSubEndDate() {
        return sub_end_date;
    }

    public String getSubStartDate() {
        return sub_start_date;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public String getSubscriptionType() {
        return subscription_type;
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

    public ArrayList<ShelfVolumes> getTitleVolumes() {
        return _titleVolumes;
    }

    public int getTotalIssues() {
        return total_issues;
    }

    public void setSubEndDate(String sub_end_date) {
        // The stored value is Helper.formatDate's output, so the original string is not kept.
        this.sub_end_date = Helper.formatDate(sub_end_date);
    }

    public void setSubStartDate(String sub_start_date) {
        this.sub_start_date = Helper.formatDate(sub_start_date);
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscriptionType(String subscription_type) {
        this.subscription_type = subscription_type;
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

    /**
     * The only way to fill the list that getTitleVolumes returns.
     */
    public void setTitlesVolumes(ArrayList<ShelfVolumes> volumes) {
        this._titleVolumes = volumes;
    }

    public void setTotalIssues(int total_issues) {
        this.total_issues = total_issues;
    }
}
