/*
 * Turns a collection reply string into Sections. Each top-level item gives a section with its
 * name, type and titles, and its optional sub_sections become child Sections that hold only a name
 * and titles.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a publisher collection reply ({status, data:[{section, type, titles:[volume], sub_sections:
 * [{sub_section_name, titles}]}]}) into Sections, each title being its latest Volume.
 */
public class SectionParser {

    private final String json;

    public SectionParser(String json) {
        this.json = json;
    }

    public ArrayList<Section> parseSections() throws JSONException {
        ArrayList<Section> sections = new ArrayList<>();
        // Parses the whole string and requires a data array; a missing array or bad JSON throws
        // JSONException, which callers must handle.
        JSONArray data = new JSONObject(json).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            Section section = new Section();
            section.setSection(item.optString("section"));
            section.setType(item.optString("type"));
            section.setSectionTitles(titles(item));
            // Without a sub_sections array, setSubSection is never called for that section.
            JSONArray subs = item.optJSONArray("sub_sections");
            if (subs != null) {
                ArrayList<Section> subSections = new ArrayList<>();
                for (int j = 0; j < subs.length(); j++) {
                    Section sub = new Section();
                    sub.setSubSection_name(subs.getJSONObject(j).optString("sub_section_name"));
                    sub.setSectionTitles(titles(subs.getJSONObject(j)));
                    subSections.add(sub);
                }
                section.setSubSection(subSections);
            }
            sections.add(section);
        }
        return sections;
    }

    private static ArrayList<Volume> titles(JSONObject item) {
        ArrayList<Volume> titles = new ArrayList<>();
        JSONArray list = item.optJSONArray("titles");
        // A missing titles array gives an empty list rather than null.
        for (int i = 0; list != null && i < list.length(); i++) {
            titles.add(new Volume(list.optJSONObject(i)));
        }
        return titles;
    }
}
