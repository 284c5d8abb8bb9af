package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resolves cached files, stored under hashed names in the app's files directory
 */
public class FileCache
{
    public static boolean enabled = true;/* false disables the files-dir cache folder */


    private static String hashName(String fileName) {
        return md5Base36(fileName);
    }

    public static File getHashedFile(File dir, String fileName) {
        fileName = hashName(fileName);
        return resolveFile(dir, fileName);
    }

    /**
     * return cache folder, created if missing
     * @param context - current context
     * @return  cache folder, or null when not available
     */
    public static File getCacheDir(Context context) {
        File cacheDir = null;
        // Returns null when the files dir is missing or caching is turned off through enabled.
        if (context.getFilesDir() != null && enabled)
            cacheDir = new File(context.getFilesDir(), AppConfiguration.FB_DIR);
        if (cacheDir != null && !cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * check is file is available in cache or not
     * @param context - current context
     * @param fileName - fileName which we search in cache
     * @return - file path which is available in cache and null in case of missing
     */
    public static File getCachedFile(Context context, String fileName) {
        File dir = getCacheDir(context);
        return findExistingFile(dir, fileName);
    }

    /**
     * Get file path if it is available in cache
     * @param dir - file folder name
     * @param fileName - file name
     * @return - file with path and null in case of missing
     */
    public static File findExistingFile(File dir, String fileName) {
        File file = getHashedFile(dir, fileName);
        if (file != null && file.exists())
            return file;
        return null;
    }

    private static byte[] md5(byte[] bytes) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);
            return messagedigest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String md5Base36(String format) {
        // getBytes uses the platform default charset, so the same key must be hashed under the
        // same charset to find its file again.
        byte[] bytes = format.getBytes();
        byte[] result = md5(bytes);
        // BigInteger reads the 16-byte digest as signed, so abs() keeps names free of a leading
        // '-'; a 128-bit value fits in at most 25 base-36 digits, fewer when the high digits are
        // zero.
        return new BigInteger(result).abs().toString(36);
    }


    private static File resolveFile(File dir, String n) {
        return new File(dir, n);
    }
}
