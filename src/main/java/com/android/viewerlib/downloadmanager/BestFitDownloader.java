/*
 * Stores and loads per-page best-fit bitmaps for the current volume as AES-encrypted JPEG files.
 * Saving compresses a bitmap through a cipher stream into a temp file in the portrait or landscape
 * directory, then renames it to the page's encrypted filename. Loading looks up the portrait path,
 * decrypts through a cipher stream and decodes the result. Both directions take their key from
 * Helper.getSeceretKey, so it must yield the same key for reading and writing. When a portrait
 * file exists but does not decode, a broadcast reports that page as a generation error.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BestFitDownloader {

    private static String TAG = "com.example.app.v3.viewer.BestFitDownloader";

    /**
     * Only the portrait path is checked, so a page that has only a landscape image reports false.
     */
    public static boolean CheckImageExist(Context context, int pageNum) {

        boolean exist = CheckImageExistPortrait(context, pageNum);

        return exist;

    }

    private static boolean CheckImageExistLandscape(Context context, int pageNum) {

        File filepath = PathHelper.checkFileExist(context,
                PathHelper.getBestFitPathLandscape(CurrentVolume.getVolumeId(), pageNum));

        return filepath != null;
    }


    private static boolean CheckImageExistPortrait(Context context, int pageNum) {

        File filepath = PathHelper.checkFileExist(context,
                PathHelper.getBestFitPathPortrait(CurrentVolume.getVolumeId(), pageNum));

        return filepath != null;
    }

    /**
     * Reads the file through an AES decrypting stream and decodes it as a bitmap. Every failure,
     * including OutOfMemoryError, is logged and yields null, so callers only ever see null on
     * failure.
     */
    private static Bitmap getDecryptedImage(Context context, File fileName) {

        Bitmap map = null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(fileName.getAbsolutePath());

            SecretKey seceretKey = Helper.getSeceretKey(context);

            // saveImage uses the same "AES" transformation string, and the two must stay in step
            // for a saved file to read back.
            Cipher cipherIn = Cipher.getInstance("AES");
            cipherIn.init(Cipher.DECRYPT_MODE, seceretKey);

            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipherIn);

            // decodeStream returns null for bytes it cannot decode, for example when the key
            // differs from the one used to write the file.
            map = BitmapFactory.decodeStream(cipherInputStream);

        } catch (NoSuchAlgorithmException e) {

            RWViewerLog.d(TAG, "getImagePortrait :: Exception==" + e.toString());

        } catch (NoSuchPaddingException e) {

            RWViewerLog.d(TAG, "getImagePortrait :: Exception==" + e.toString());

        } catch (InvalidKeyException e) {

            RWViewerLog.d(TAG, "getImagePortrait :: Exception==" + e.toString());

        } catch (FileNotFoundException e) {

            RWViewerLog.d(TAG, "getImagePortrait :: Exception==" + e.toString());

        } catch (OutOfMemoryError e) {

            RWViewerLog.d(TAG, "getImagePortrait OutOfMemoryError :: e " + e.getMessage());

        } catch (Exception e) {
            RWViewerLog.d(TAG, "getImagePortrait Exception :: e " + e.getMessage());
        } finally {
            // Only the underlying file stream is closed here; closing it also ends the cipher
            // stream's source.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    RWViewerLog.d(TAG, "getImagePortrait :: Exception==" + e.toString());
                }
            }
        }

        return map;

    }

    /**
     * Returns the decrypted portrait image or null. A null with no broadcast means no file exists,
     * and a null with a broadcast means the file exists but could not be read.
     */
    public static Bitmap getImage(Context context, int pageNum) {

        Bitmap map = null;
        Helper.getScreenDisplay(context);
        File filepath = PathHelper.checkFileExist(context,
                PathHelper.getBestFitPathPortrait(CurrentVolume.getVolumeId(), pageNum));

        if (filepath != null) {
            map = getDecryptedImage(context, filepath);
            if (map == null) {

                // Listeners receive the page number and the "generation" error type, which
                // identify the failed page.
                Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_BEST_FIT_BITMAP_ERROR);
                intent.putExtra("pagenum", pageNum);
                intent.putExtra("ERROR_TYPE", "generation");
                context.sendBroadcast(intent);

            }
        }
        return map;

    }

    /**
     * fileName is the target directory, not a file: the encrypted JPEG at quality 90 ends up at
     * directory/encrypted-name-for-this-page. The method returns true only when compress reported
     * success.
     */
    public static boolean saveImage(final Context context, Bitmap bitmap, File fileName, int pageNum) {
        boolean retr_value = false;

        try {

            String temppath = (fileName.toString()) + "/.temp";
            String encryptFileForSave = PathHelper.getEncryptFilename(CurrentVolume.getVolumeId(), pageNum);
            String realpath = (fileName.toString()) + "/" + encryptFileForSave;

            SecretKey seceretKey = Helper.getSeceretKey(context);

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, seceretKey);

            // Every save into a directory writes to the same fixed ".temp" name there before the
            // rename.
            FileOutputStream fou = new FileOutputStream(temppath);

            CipherOutputStream cipherOutputStream = new CipherOutputStream(fou, cipher);

            boolean res = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, cipherOutputStream);

            // Closing the cipher stream runs the final cipher step and writes the last padded
            // block; without it the file would be cut short and would not decrypt.
            cipherOutputStream.close();


            // The encrypted image is written to a temp file first and only renamed to its final name on success
            if (res) {

                File file = new File(temppath);
                File rename = new File(realpath);

                file.renameTo(rename);

                retr_value = true;
            }


        } catch (Exception e) {
            RWViewerLog.d(TAG + "perdownloadMemFile :: Exception");
            retr_value = false;
        }


        return retr_value;

    }


    /**
     * Creates the volume's landscape directory if needed and saves the page there; getImage does
     * not read from this directory.
     */
    public static boolean saveImageLandscape(Context context, Bitmap bitmap, int pageNum) {

        File directoryPath = PathHelper.createFileDir(context, PathHelper.getBestFitDirLandscape(CurrentVolume.getVolumeId()));
        boolean ret = saveImage(context, bitmap, directoryPath, pageNum);

        return ret;
    }

    /**
     * Creates the volume's portrait directory if needed and saves the page there, which is the
     * location getImage reads from.
     */
    public static boolean saveImagePortrait(Context context, Bitmap bitmap, int pageNum) {

        File directoryPath = PathHelper.createFileDir(context, PathHelper.getBestFitDirPortrait(CurrentVolume.getVolumeId()));
        boolean ret = saveImage(context, bitmap, directoryPath, pageNum);

        return ret;

    }

}
