/*
 * Builds a digicase from JSON the same way Digicases does, then turns its titles array into Volume
 * objects. Each Volume is stamped with the digicase name as its parent section name.
 * Integer.parseInt on amount and net_amount runs outside any try, so a missing or non-numeric
 * value throws NumberFormatException out of the constructor.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogUtil;

public class DigicaseData extends Digicases {
    private ArrayList<Volume> titles;

    /**
     * Implicitly calls Digicases(), so every field starts at its default. A null object leaves
     * titles null.
     */
    public DigicaseData(JSONObject jsonObj) {
        if (jsonObj != null) {
            setId(jsonObj.optString("id"));
            setName(jsonObj.optString("name"));
            setDescription(jsonObj.optString("description"));
            setImage(jsonObj.optString("image"));
            setItemCount(jsonObj.optString("item_count"));
            // optString gives "" for a missing key, and Integer.parseInt("") throws
            // NumberFormatException.
            setAmount(Integer.parseInt(jsonObj.optString("amount")));
            setNetAmount(Integer.parseInt(jsonObj.optString("net_amount")));
            setGrossAmount(jsonObj.optString("gross_amount"));
            setTaxRate(jsonObj.optString("tax_rate"));
            // optJSONArray returns null when titles is missing. parseListJson then fails on
            // length(), logs the error and returns an empty list.
            JSONArray tittleArray = jsonObj.optJSONArray("titles");
            try {
                setTitles(parseListJson(tittleArray,getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Stops at the first element that fails and logs it. Volumes built before that element are
     * still returned.
     */
    private ArrayList<Volume> parseListJson(JSONArray jSecArray, String sectionName) throws Exception {
        ArrayList<Volume> Titles = new ArrayList<Volume>();

        try {
            for (int k = 0; k < jSecArray.length(); k++) {

                JSONObject jsonObject = jSecArray.getJSONObject(k);
                Volume tVb = new Volume(jsonObject);
                tVb.setParentSectionName(sectionName);
                Titles.add(tVb);
            }

        } catch (Exception e) {
            LogUtil.debug("Category : parseCategoryJson :: Exception==" + e.toString());
        }

        return Titles;
    }

    public ArrayList<Volume> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<Volume> titles) {
        this.titles = titles;
    }
}
