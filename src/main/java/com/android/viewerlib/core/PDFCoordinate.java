/*
 * Plain mutable holder with one getter and setter per field. It does no parsing or checking, so
 * every value stays exactly as the setter received it.
 */
package com.android.viewerlib.core;

import org.json.JSONArray;

/** One plugin on a page: its kind, value (link, video) or image set, and its box in page fractions. */
public class PDFCoordinate {
    private String value;
    private JSONArray valueSet;
    private String type;
    /**
     * The box corners are kept as text, not numbers, so any reader must parse them before doing
     * arithmetic. Nothing here checks that x0 is below x1 or y0 below y1.
     */
    private String x0, x1, y0, y1;
    /**
     * Key of the page this box belongs to, stored unchecked like the rest.
     */
    private String page_key;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONArray getValueSet() {
        return valueSet;
    }

    public void setValueSet(JSONArray valueSet) {
        this.valueSet = valueSet;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getX0() {
        return x0;
    }

    public void setX0(String x0) {
        this.x0 = x0;
    }

    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getY0() {
        return y0;
    }

    public void setY0(String y0) {
        this.y0 = y0;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getPage_key() {
        return page_key;
    }

    public void setPage_key(String page_key) {
        this.page_key = page_key;
    }
}
