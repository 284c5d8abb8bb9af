/*
 * Holds one int constant, psts_tab, fixed at compile time.
 */
package com.astuetz.a;

public final class c {
    public static final int psts_tab = 2131558839;
}
