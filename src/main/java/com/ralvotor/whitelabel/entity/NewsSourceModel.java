package com.ralvotor.whitelabel.entity;

/**
 * A news source that stories name by id: its name and logo URL.
 */
public class NewsSourceModel {
    private final String name;
    private final String icon;

    public NewsSourceModel(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
