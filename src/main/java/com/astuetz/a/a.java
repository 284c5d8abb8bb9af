/*
 * Holds one int constant, psts_background_tab, with a fixed numeric value.
 */
package com.astuetz.a;

public final class a {
    public static final int psts_background_tab = 2131231633;
}
