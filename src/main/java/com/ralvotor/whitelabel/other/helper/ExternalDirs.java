package com.ralvotor.whitelabel.other.helper;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's downloads on external storage.
 */
public class ExternalDirs {

    /** The named folder under external storage, made when missing; null when storage is not mounted or it cannot be made. */
    public static File getDirectory(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
