package com.quarifen.epaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;

import java.nio.ByteBuffer;

/**
 * Pictures of a 3x3 colour marker as a camera or a photo would show it, and the colours a marker view shows.
 */
public final class MarkerImages {
    public static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA,
            Color.CYAN, Color.BLUE, Color.RED, Color.GREEN};

    private MarkerImages() {
    }

    /** A grey picture with the marker's nine cells, row by row, in a square at its centre. */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        int cell = Math.min(width, height) / 6;
        int left = width / 2 - cell * 3 / 2;
        int top = height / 2 - cell * 3 / 2;
        Paint paint = new Paint();
        for (int i = 0; i < 9; i++) {
            paint.setColor(COLOURS[i]);
            canvas.drawRect(left + i % 3 * cell, top + i / 3 * cell, left + (i % 3 + 1) * cell, top + (i / 3 + 1) * cell, paint);
        }
        return bitmap;
    }

    /** The picture as the renderer reads a frame back: RGBA bytes, row by row. */
    public static ByteBuffer frame(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        picture(width, height).copyPixelsToBuffer(buffer);
        buffer.rewind();
        return buffer;
    }

    /** The colours of a marker view's nine cells, row by row. */
    public static int[] shown(ViewGroup marker) {
        int[] colours = new int[9];
        for (int i = 0; i < 9; i++) {
            ViewGroup row = (ViewGroup) marker.getChildAt(i / 3);
            colours[i] = ((ColorDrawable) row.getChildAt(i % 3).getBackground()).getColor();
        }
        return colours;
    }
}
