package com.android.viewerlib.coredownloader;

/** Marks a screen that takes the library's data callbacks; the callbacks themselves are iMyVolleyMediator's. */
public interface iVolleyDataMediator {
}
