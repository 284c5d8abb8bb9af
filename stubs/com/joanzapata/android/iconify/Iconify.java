package com.joanzapata.android.iconify;

/**
 * Stand-in for android-iconify 1.x (com.joanzapata.android), which no registry serves: the icon names the
 * app calls. Each icon draws as one plain shape (see IconDrawable); no icon font is shipped.
 */
public final class Iconify {

    public enum IconValue {
        fa_search, fa_user, fa_close, fa_thumbs_up, fa_thumbs_down, fa_list
    }

    private Iconify() {
    }
}
