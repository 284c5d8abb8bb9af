package com.joanzapata.android.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for android-iconify 1.x's IconDrawable (not served): an icon of a colour and a size, drawn as a
 * plain filled circle (the search icon as a ring) instead of a font glyph, with the calls the code makes:
 * colour, action-bar size and size in dp.
 */
public class IconDrawable extends Drawable {

    private static final int ACTION_BAR_SIZE_DP = 24;

    private final Context context;
    private final Iconify.IconValue icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;

    public IconDrawable(Context context, Iconify.IconValue icon) {
        this.context = context;
        this.icon = icon;
        paint.setColor(0xFF000000);
        sizeDp(ACTION_BAR_SIZE_DP);
    }

    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public IconDrawable actionBarSize() {
        return sizeDp(ACTION_BAR_SIZE_DP);
    }

    public IconDrawable sizeDp(int dp) {
        size = Math.round(dp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, size, size);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        boolean ring = icon == Iconify.IconValue.fa_search;
        paint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(radius / 4);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), ring ? radius * 0.8f : radius * 0.9f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
