package com.brilanex.analyzer.gpu;

/**
 * Turn of the camera image on screen, in steps of 90 degrees clockwise.
 */
public enum Rotation
{
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public int degrees()
    {
        return ordinal() * 90;
    }
}
