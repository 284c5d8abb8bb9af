package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

/**
 * Plain stand-in for Play Services Vision's barcode detector (play-services-vision is not served; decoding
 * is not rebuilt): it finds no barcode in any frame.
 */
public class BarcodeDetector extends Detector<Barcode>
{
    public final int formats;

    public BarcodeDetector(int formats)
    {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame)
    {
        return new SparseArray<>();
    }

    public static class Builder
    {
        public int formats = Barcode.ALL_FORMATS;

        public Builder(Context context)
        {
        }

        public Builder setBarcodeFormats(int formats)
        {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build()
        {
            return new BarcodeDetector(formats);
        }
    }
}
