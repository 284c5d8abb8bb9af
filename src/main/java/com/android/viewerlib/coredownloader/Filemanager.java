/*
 * Each public path method asks the Viewerlib singleton for its configured area name and resolves
 * it through area(); the cache variants always use the cache folder, whatever is configured. The
 * create methods return the folder or null, and the check methods return the file only if
 * something exists there. The read methods turn a whole file into UTF-8 text, plain or
 * AES-decrypted, and return null on any error.
 */
package com.android.viewerlib.coredownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The library's folders and files. A save area name (Viewerlib's setSavearea*) picks the base folder:
 * "filestorage" the app's files folder, "package_dir" its data folder, "cache" its cache folder, "external" its
 * external files folder; the viewer directory (Viewerlib.getViewerDir) goes below it. Paths end with "/".
 * Relative paths name files below the viewer save area.
 */
public class Filemanager {
    private static final String TAG = "com.android.viewerlib.coredownloader.Filemanager";
    /**
     * Name of the private preferences file that holds the Base64 key under "key".
     */
    private static final String KEY_PREF = "viewer_file_key_pref";

    private static String area(Context context, String saveArea) {
        File base;
        // Any name other than the three checked, null included, lands in the files folder.
        // "external" also falls back there when getExternalFilesDir gives null.
        if ("package_dir".equals(saveArea)) {
            base = new File(context.getApplicationInfo().dataDir);
        } else if ("cache".equals(saveArea)) {
            base = context.getCacheDir();
        } else if ("external".equals(saveArea) && context.getExternalFilesDir(null) != null) {
            base = context.getExternalFilesDir(null);
        } else {
            base = context.getFilesDir();
        }
        // No separator is inserted, so the result is a proper path only when the viewer directory
        // begins with one.
        return base.getAbsolutePath() + Helper.getViewerDirectory();
    }

    public static String getCurrentViewerPath(Context context) {
        return area(context, Viewerlib.getInstance().getSaveareaGeneral());
    }

    public static String getViewerSaveArea(Context context) {
        return area(context, Viewerlib.getInstance().getSaveareaViewer());
    }

    public static String getViewerSOSaveArea(Context context) {
        return area(context, Viewerlib.getInstance().getSaveareaViewerSO());
    }

    private static String getCacheArea(Context context) {
        return context.getCacheDir().getAbsolutePath() + Helper.getViewerDirectory();
    }

    private static File mkdirs(String path) {
        File dir = new File(path);
        // An existing folder is returned as is, and a missing one is created with its parents. The
        // result is null when creation fails or a plain file already occupies the path.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    private static File existing(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static File createFileDir(Context context) {
        return mkdirs(getViewerSaveArea(context));
    }

    public static File createFileDir(Context context, String path) {
        return mkdirs(getViewerSaveArea(context) + path);
    }

    public static File createCacheFileDir(Context context, String path) {
        return mkdirs(getCacheArea(context) + path);
    }

    public static File createFileDirSO(Context context) {
        return mkdirs(getViewerSOSaveArea(context));
    }

    public static File checkFileExist(Context context) {
        return existing(getViewerSaveArea(context));
    }

    public static File checkFileExist(Context context, String path) {
        return existing(getViewerSaveArea(context) + path);
    }

    public static File checkCacheFileExist(Context context, String path) {
        return existing(getCacheArea(context) + path);
    }

    /**
     * A null or missing file ends in the catch and returns null.
     */
    public static String readData(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            RWViewerLog.e(TAG, "readData " + e);
            return null;
        }
    }

    /** Reads a file that RWDownloader.downloadPdfFileV3 stored AES-encrypted with getSeceretKey. */
    public static String readCipherData(Context context, File file) {
        try {
            // Plain "AES" lets the provider pick mode and padding, the same as the encrypting side
            // in RWDownloader.save, so both must keep the same transformation string.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, getSeceretKey(context));
            try (InputStream in = new CipherInputStream(new FileInputStream(file), cipher)) {
                return read(in);
            }
        } catch (Exception e) {
            RWViewerLog.e(TAG, "readCipherData " + e);
            return null;
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream and decodes once at the end, so multi-byte
     * characters split across chunks stay intact. The caller closes the stream.
     */
    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The device's own AES key for the library's stored files, made once and kept in the library's preferences. */
    public static synchronized SecretKey getSeceretKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        String stored = preferences.getString("key", null);
        // The first call makes a 128-bit key and commits it synchronously before returning.
        // Because the method is synchronized, two threads cannot each make and store a different
        // key. Losing the preferences file loses the key, and with it every file encrypted under
        // it.
        if (stored == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            } catch (Exception e) {
                // Surfaces as an unchecked exception, which readCipherData and RWDownloader.save
                // catch as a failed read or write.
                throw new IllegalStateException(e);
            }
            preferences.edit().putString("key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
