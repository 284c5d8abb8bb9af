package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * Plain stand-in for Play Services Vision's Frame (play-services-vision is not served): a bitmap and its
 * builder.
 */
public class Frame
{
    public Bitmap bitmap;

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public static class Builder
    {
        public final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap)
        {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build()
        {
            return frame;
        }
    }
}
