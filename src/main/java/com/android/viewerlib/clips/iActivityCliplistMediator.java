package com.android.viewerlib.clips;

import java.util.ArrayList;

/** What ClipListAsync hands to its screen once it has parsed a clip list. */
public interface iActivityCliplistMediator {
    void onClipListLoad(ArrayList<Clips> clips);

    void onClipListFirstTimeLoad(ArrayList<Clips> clips);
}
