package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A divider between a list's rows, in the theme's list divider, for a list of the given orientation. */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
