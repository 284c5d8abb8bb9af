/*
 * Shows the image with FIT_CENTER until the first touch that finds a drawable. That touch copies
 * the fitted image matrix and switches to MATRIX, and from then on pinch and pan edit that matrix.
 * After each change apply centres the image or clamps it to the view's edges. The scale field
 * holds the total zoom relative to the fitted size.
 */
package com.android.viewerlib.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that the user zooms with two fingers (1x to 4x) and pans with one; the image stays fitted at 1x. */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f, lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Limits the factor so the total scale stays between 1 and 4. Example: at scale 3
                // with a detector factor of 2, min(2, 4/3) gives 1.33 and the scale becomes 4; at
                // scale 1 with a factor of 0.5, max(1, 0.5) gives 1 and nothing shrinks.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super still handles clicks; its result is returned only when there is no drawable.
        boolean click = super.onTouchEvent(event);
        if (getDrawable() == null) return click;
        // Copying the fitted matrix before switching keeps the first gesture from making the image
        // jump.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        // Pans only outside a pinch and only when zoomed in; at 1x apply would centre the image
        // again anyway.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        // When the first pointer lifts, the remaining finger (index 1) becomes the reference, so
        // the next move doesn't jump by the gap between the two fingers.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        // Always claims the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Keeps the zoomed image over the whole view: no empty border is panned into sight. */
    private void apply() {
        RectF image = new RectF(getDrawable().getBounds());
        matrix.mapRect(image);
        // Example: image 1000 wide in an 800-wide view with left at 50 and right at 1050 gives
        // min(0, -50) + max(0, -250) = -50, which moves the left edge to 0.
        float dx = image.width() <= getWidth() ? getWidth() / 2f - image.centerX() : Math.min(0, -image.left) + Math.max(0, getWidth() - image.right);
        float dy = image.height() <= getHeight() ? getHeight() / 2f - image.centerY() : Math.min(0, -image.top) + Math.max(0, getHeight() - image.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
