package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Plain stand-in for Play Services Vision's Detector (play-services-vision is not served): the members that
 * BarcodeAnalyzer calls.
 */
public abstract class Detector<T>
{
    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational()
    {
        return true;
    }

    public void release()
    {
    }
}
