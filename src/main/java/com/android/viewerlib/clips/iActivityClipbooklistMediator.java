package com.android.viewerlib.clips;

import java.util.ArrayList;

/** What Async_LoadClipBooks hands to its screen. */
public interface iActivityClipbooklistMediator {
    void onClipbooklistLoad(ArrayList<ClipBook> clipbooks);
}
