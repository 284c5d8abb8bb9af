/*
 * A full-view overlay that holds a selection rectangle in fractions of its own size (0 to 1 on
 * both axes) and lets touch move it or resize it by a corner. onDraw turns the fractions into
 * pixels and dims everything outside the rectangle, using a reused bitmap with the rectangle
 * cleared. It then draws a border and four corner handles. onTouchEvent picks a corner or the body
 * on touch down, updates the rectangle on move, and clears the corner on any other action.
 */
package com.android.viewerlib.externalprojects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The clip selector laid over a reader page: a rectangle the user drags (inside it) or resizes (by a corner),
 * with the page outside it dimmed. getActualRect gives the rectangle in fractions of the view, which fills the
 * screen.
 */
public class CropImageView extends View {
    /**
     * The smallest width and height of the selection, as a fraction of the view; corner drags keep
     * at least this gap between opposite edges.
     */
    private static final float MIN_SIZE = 0.1f;
    /**
     * Starts at x 0.2 to 0.8 and y 0.3 to 0.6. It is kept in fractions, so it stays valid when the
     * view size changes.
     */
    private final RectF crop = new RectF(0.2f, 0.3f, 0.8f, 0.6f);
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private final Paint handle = new Paint();
    private Bitmap overlay;
    /**
     * The corner being dragged, using the numbering of nearCorner, or -1 when the body is dragged
     * or no drag is active.
     */
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x88000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        handle.setColor(0xFFFF5722);
    }

    /** The selection in fractions of the view (left, top, right, bottom between 0 and 1), or null before layout. */
    public RectF getActualRect() {
        if (getWidth() == 0 || getHeight() == 0)
            return null;
        // Returns a copy, so callers cannot move the live selection.
        return new RectF(crop);
    }

    /** Frees the dimmed overlay drawn over the page. */
    public void recycleAllBitmap() {
        if (overlay != null)
            overlay.recycle();
        overlay = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The overlay is rebuilt only when it is missing or the view size changed; otherwise the
        // same bitmap is reused every frame.
        if (overlay == null || overlay.getWidth() != w || overlay.getHeight() != h) {
            recycleAllBitmap();
            overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Converts fractions to pixels. On a 1000 by 2000 view, the starting rectangle becomes
        // 200,600 to 800,1200.
        RectF r = new RectF(crop.left * w, crop.top * h, crop.right * w, crop.bottom * h);
        // The whole overlay is filled with the translucent dim color, and then CLEAR mode erases
        // the selection back to transparent so the page shows through it undimmed.
        overlay.eraseColor(dim.getColor());
        Canvas c = new Canvas(overlay);
        Paint clear = new Paint();
        clear.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        c.drawRect(r, clear);
        canvas.drawBitmap(overlay, 0, 0, null);
        canvas.drawRect(r, border);
        float size = 12 * getResources().getDisplayMetrics().density;
        for (float[] p : new float[][]{{r.left, r.top}, {r.right, r.top}, {r.left, r.bottom}, {r.right, r.bottom}})
            canvas.drawCircle(p[0], p[1], size, handle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch positions are also turned into fractions, so they compare directly with crop.
        float x = event.getX() / getWidth(), y = event.getY() / getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = nearCorner(x, y);
                // A down outside the rectangle and away from every corner returns false, so this
                // view receives none of the rest of that gesture.
                if (corner < 0 && !crop.contains(x, y))
                    return false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (corner < 0) {
                    // During a body drag, the offset is clamped so no edge leaves 0..1. For
                    // example, with left at 0.2, a dx of -0.3 becomes -0.2 and stops at the edge.
                    dx = Math.max(-crop.left, Math.min(1 - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(1 - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else {
                    // Bit 0 of the corner picks the left or right edge and bit 1 picks the top or
                    // bottom edge. The moved edge stays inside the view and at least MIN_SIZE from
                    // the opposite edge.
                    if ((corner & 1) == 0) crop.left = clamp(x, 0, crop.right - MIN_SIZE);
                    else crop.right = clamp(x, crop.left + MIN_SIZE, 1);
                    if ((corner & 2) == 0) crop.top = clamp(y, 0, crop.bottom - MIN_SIZE);
                    else crop.bottom = clamp(y, crop.top + MIN_SIZE, 1);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end a corner drag.
                corner = -1;
        }
        // These are stored after every event, including down, so the first move is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** 0 top left, 1 top right, 2 bottom left, 3 bottom right, or -1 when no corner is within reach. */
    private int nearCorner(float x, float y) {
        // The reach is 0.06 of the view on each axis, so on a non-square view the hit area is
        // wider on the longer side.
        float reach = 0.06f;
        for (int i = 0; i < 4; i++) {
            // Corners are tested in order 0 to 3, so where two hit areas overlap (edges 0.1 apart,
            // reach 0.06 each), the lower index wins.
            float cx = (i & 1) == 0 ? crop.left : crop.right, cy = (i & 2) == 0 ? crop.top : crop.bottom;
            if (Math.abs(cx - x) < reach && Math.abs(cy - y) < reach)
                return i;
        }
        return -1;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
