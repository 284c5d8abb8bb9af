package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Part of the Firebase Dynamic Links replacement: the reply of the short-link service. */
public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
