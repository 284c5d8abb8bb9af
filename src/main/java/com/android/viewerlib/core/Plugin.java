package com.android.viewerlib.core;

/** A page that has plugins: its key and page number. */
public class Plugin {
    private String key;
    private int num;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
