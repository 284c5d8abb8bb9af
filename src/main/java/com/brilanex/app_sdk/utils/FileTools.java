package com.brilanex.app_sdk.utils;

import android.content.Context;

import com.brilanex.app_sdk.loggers.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Date;

/**
 * Class is holding static methods that allow performing of different file
 * operations
 */
public class FileTools {

    public static final String TAG = "FileTools";

    /**
     * Copies file from one path to another
     * 
     * @param src
     *        the source file
     * @param dst
     *        the destination file
     * @return true if file was copied successfully, false otherwise
     */
    public static boolean copyFile(File src, File dst) {
        boolean res = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            if (!dst.exists()) {
                dst.createNewFile();
            }
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            res = true;
        } catch (Exception e) {
            Log.error(TAG, "copyFile failed");
            res = false;
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception e) {
                    // Ignore this error, we don't have any choice
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception e) {
                    // Ignore this error, we don't have any choice
                }
            }
        }
        return (res && dst.exists());
    }

    /**
     * Function deletes the files in the provided folder that were last modified
     * more than the given number of days ago and whose names match the regexp.
     * Matching old subdirectories are processed recursively.
     * 
     * @param days
     *        - age in days, files last modified before that many days ago
     *        will be deleted
     * @param directoryPath
     *        - contains directory name
     * @param answeringTemplate
     *        - regexp defining which file names will affect ( <code>fileName
     * .matches(answeringTemplate)</code>)
     */
    public static void deleteFilesOlderThanNdays(int days, String directoryPath, String answeringTemplate) {
        File folder = new File(directoryPath);
        long limitDate = System.currentTimeMillis() - (days * 24L * 60L * 60L * 1000L);
        Log.debug(TAG, "Deleting files in directory: " + directoryPath + ", older then " + new Date(limitDate).toString()
                + ", answering regexp \"" + answeringTemplate + "\"");
        if (!folder.exists()) {
            Log.warn(TAG, "Files were not deleted, directory " + directoryPath + " does'nt exist!");
            return;
        }
        for (File tmpFile : folder.listFiles()) {
            if (tmpFile.lastModified() < limitDate && tmpFile.getName().matches(answeringTemplate)) {
                if (tmpFile.isFile()) {
                    Date dt = new Date(tmpFile.lastModified());
                    Log.debug(TAG, "Deleting file " + tmpFile.getName() + ", last modified at:" + dt.toString());
                    tmpFile.delete();
                } else {
                    deleteFilesOlderThanNdays(days, tmpFile.getAbsolutePath(), answeringTemplate);
                }
            }
        }
    }

    /**
     * Function return extension of file (without dot), everything after last
     * dot will be considered as extension
     * 
     * @param path
     *        file path to isolate extension, function will look for ".", "/"
     *        and "\\"
     * @return files extension, if no extension returns empty string
     */
    public static String getExtension(String path) {
        String ext = "";
        int i = path.lastIndexOf('.');
        int p = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        if (i > p) {
            ext = path.substring(i + 1);
        }
        return ext;
    }

    /**
     * Moves file from one position to another, falls back to copy and delete
     * when renaming fails
     * 
     * @param srcFile
     *        the file to move
     * @param destFile
     *        the destination, must not exist yet
     * @return true if the file was moved
     */
    public static boolean moveFile(File srcFile, File destFile) {
        boolean result = false;
        if (!destFile.exists()) {
            boolean renameToResutlt = srcFile.renameTo(destFile);
            if (renameToResutlt) {
                result = true;
            } else {
                boolean copyToResutlt = copyFile(srcFile, destFile);
                result = copyToResutlt;
                if (copyToResutlt) {
                    result &= srcFile.delete();
                }
            }
        }
        return result;
    }

    public static byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
            }

            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        return ous.toByteArray();
    }

    public static String readFromAssets(Context context, String filePath) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
        StringBuilder result = new StringBuilder(1024);
        String line = "";
        try {
            while ((line = reader.readLine()) != null)
                result.append(line + "\n");
        } finally {
            reader.close();
        }
        // drop the trailing line break
        if (result.length() == 0) {
            return "";
        }
        return result.substring(0, result.length() - 1);
    }

    public static String readText(File file) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder txtBuilder = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                txtBuilder.append(line).append('\n');
            }
        } finally {
            br.close();
        }
        // drop the trailing line break, as readFromAssets does
        return txtBuilder.length() == 0 ? "" : txtBuilder.substring(0, txtBuilder.length() - 1);
    }

    /**
     * Writes txt into requested file
     * 
     * @param fileToSave
     *        - request file to store txt in
     * @param txtToSave
     *        - text to store in file
     * @return if file stored successfully
     */
    public static boolean saveTextFile(File fileToSave, String txtToSave) {
        boolean saved = false;
        try {
            FileWriter writer = new FileWriter(fileToSave, false);
            try {
                writer.write(txtToSave);
                writer.flush();
            } finally {
                writer.close();
            }
            saved = fileToSave.exists();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Returns the path without everything from the last dot on, if there is
     * no dot just returns it. Returns an empty string if req_path is null.
     * 
     * @param req_path
     *        path or file name
     * @return the path without extension
     */
    public static String stripExtension(String req_path) {

        if (req_path == null) {
            return "";
        }

        int dotIndex = req_path.lastIndexOf(".");
        if (dotIndex == -1) {
            return req_path;
        }

        return req_path.substring(0, dotIndex);
    }

}
