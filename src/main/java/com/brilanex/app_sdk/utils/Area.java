package com.brilanex.app_sdk.utils;

import android.graphics.Rect;

/**
 * A focus or metering area: a rectangle and its weight.
 */
public class Area {
    public final Rect rect;
    public final int weight;

    public Area(Rect rect, int weight) {
        this.rect = rect;
        this.weight = weight;
    }
}
