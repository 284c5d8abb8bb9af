/*
 * Holds one digicase: strings for id, name, description, image, item count, gross amount and tax
 * rate, plus two int amounts. The JSON constructor reads every key with optString, so missing text
 * keys become empty strings, but amount and net_amount must parse as integers. DigicaseData
 * extends this class and repeats the same key mapping before adding titles.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.io.Serializable;

import org.json.JSONObject;

public class Digicases implements Serializable {
    private String id;
    private String name;
    private String description;
    private String image;
    private String itemCount;
    /**
     * Only amount and netAmount are numeric. grossAmount and taxRate keep the feed's text.
     */
    private int amount;
    private int netAmount;
    private String grossAmount;
    private String taxRate;

    /**
     * Leaves strings null and amounts 0. DigicaseData calls it implicitly.
     */
    public Digicases() {
    }

    public int getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getName() {
        return name;
    }

    public int getNetAmount() {
        return netAmount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetAmount(int netAmount) {
        this.netAmount = netAmount;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * A null object leaves the defaults. "amount":"250" yields 250, while "12.5" or a missing
     * amount throws NumberFormatException, because parseInt accepts neither a decimal point nor an
     * empty string.
     */
    public Digicases(JSONObject jsonObj) {
        if (jsonObj != null) {
            setId(jsonObj.optString("id"));
            setName(jsonObj.optString("name"));
            setDescription(jsonObj.optString("description"));
            setImage(jsonObj.optString("image"));
            setItemCount(jsonObj.optString("item_count"));
            setAmount(Integer.parseInt(jsonObj.optString("amount")));
            setNetAmount(Integer.parseInt(jsonObj.optString("net_amount")));
            setGrossAmount(jsonObj.optString("gross_amount"));
            setTaxRate(jsonObj.optString("tax_rate"));

        }
    }
}
