package com.brilanex.app_sdk.utils;

import android.graphics.Bitmap;

import com.brilanex.app_sdk.loggers.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * Writes the bitmap as a PNG file; false when it cannot be written.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.errorWithThrowable("BitmapUtils", "Failed to save " + file, e);
            return false;
        }
    }
}
