/*
 * Holds four int constants whose names cover text styles and a tab title.
 */
package com.astuetz.a;

public final class b {
    public static final int bold = 2131362033;
    public static final int italic = 2131362678;
    public static final int normal = 2131363026;
    public static final int psts_tab_title = 2131363210;
}
