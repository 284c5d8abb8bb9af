package com.ralvotor.whitelabel.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given space, in pixels, on every side of each item of a grid.
 */
public class GridItemSpacing extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridItemSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
