package com.ralvotor.whitelabel.entity;

/**
 * One option of a bottom sheet: its id, its text and its icon (a drawable id, 0 for none).
 */
public class MenuOptions {
    public final int id;
    public final String title;
    public final int iconId;

    public MenuOptions(int id, String title, int iconId) {
        this.id = id;
        this.title = title;
        this.iconId = iconId;
    }
}
