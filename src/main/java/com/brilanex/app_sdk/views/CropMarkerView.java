/*
 * Dims the view's whole area with half-transparent black and then clears the crop rectangle, so
 * whatever lies beneath shows through only inside cropRect. The constructor runs setupViews once,
 * which builds the clearing paint and adds a hidden marker child. onDraw then uses that paint on
 * every frame.
 */
package com.brilanex.app_sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.res.R;
import app.res.DrawableRes;

public class CropMarkerView extends RelativeLayout {
    public Rect cropRect;
    public Paint clearPaint;
    public View markerView;

    public CropMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public final void setupViews(){
        // The null check keeps repeated calls from adding a second marker child.
        if (clearPaint == null){
            // Layouts skip onDraw by default, so the dimming would never be drawn without this.
            setWillNotDraw(false);
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Paint paint2 = new Paint();
            int color = getResources().getColor(R.color.orange_crop_area_center);
            paint2.setColor(color);

            markerView = new FrameLayout(getContext());
            markerView.setVisibility(INVISIBLE);
            markerView.setBackgroundResource(DrawableRes.crop_area_marker_3);
            addView(markerView);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dims the whole view, then clears the crop rectangle
        int brightness = 128;
        canvas.drawARGB(brightness, 0, 0, 0);
        // Until cropRect is assigned, the whole view stays dimmed.
        if (cropRect != null){
            canvas.drawRect(cropRect,clearPaint);
        }


    }
}
