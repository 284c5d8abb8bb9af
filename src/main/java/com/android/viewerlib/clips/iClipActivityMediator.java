package com.android.viewerlib.clips;

import java.util.ArrayList;

/** What ClipHelper reports to the screen that shows the clips. */
public interface iClipActivityMediator {
    void onClipsLoadedFailure();

    void setClipsLayout(ArrayList<Clips> clips);
}
