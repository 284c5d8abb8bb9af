package com.android.viewerlib.clips;

/** A clip category offered when a clip is created (v1/clip/getcategories). */
public class ClipCategory {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
