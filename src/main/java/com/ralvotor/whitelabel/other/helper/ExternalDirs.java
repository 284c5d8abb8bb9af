package com.ralvotor.whitelabel.other.helper;

import android.os.Environment;

import java.io.File;

/** Named folders on the shared external storage, made when missing. */
public class ExternalDirs {

    /** The folder, or null when it cannot be made. */
    public static File getDirectory(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
