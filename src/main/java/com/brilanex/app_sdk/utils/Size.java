/*
 * Holds an immutable width and height that are equal by value, print as WIDTHxHEIGHT, and sort by
 * pixel area through CompareSizesByArea.
 */
package com.brilanex.app_sdk.utils;

import java.util.Comparator;

/**
 * A width and height in pixels (camera preview sizes).
 */
public class Size {
    public final int mWidth;
    public final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).mWidth == mWidth && ((Size) o).mHeight == mHeight;
    }

    @Override
    public int hashCode() {
        return mWidth * 31 + mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    public static class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Multiplies in long so large sizes cannot overflow int; for example, 1920x1080
            // (2073600) against 1280x720 (921600) gives the signum of a positive difference, 1.
            return Long.signum((long) lhs.mWidth * lhs.mHeight - (long) rhs.mWidth * rhs.mHeight);
        }
    }
}
