/*
 * Groups Volume titles under a section name, with a type, a sub-section name and an optional list
 * of child sections, so sections can nest. _instance always refers to the object itself, so
 * reading or writing through it reaches the same fields as this.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Volume> titles;
    private String section;
    /**
     * Starts as an empty string rather than null.
     */
    private String type = "";
    /**
     * Stays null until setSubSection is called, so callers must check before iterating.
     */
    private ArrayList<Section> sub_sectionlists;
    private String sub_section_name;
    private Section _instance = this;

    public Section() {
        // titles starts as an empty list. setSectionTitles replaces the reference rather than
        // copying.
        titles = new ArrayList<Volume>();
    }

    public String getSection() {
        return _instance.section;
    }

    public String getSubSection_name() {
        return _instance.sub_section_name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Section> getsub_sectionlists() {
        return sub_sectionlists;
    }

    public ArrayList<Volume> gettitles() {
        return titles;
    }

    public void setSection(String nm) {
        _instance.section = nm;
    }

    public void setSectionTitles(ArrayList<Volume> data) {
        _instance.titles = data;
    }

    public void setSubSection(ArrayList<Section> nm) {
        _instance.sub_sectionlists = nm;
    }

    public void setSubSection_name(String nm) {
        _instance.sub_section_name = nm;
    }

    public void setType(String type) {
        this.type = type;
    }

}
