/*
 * The constructor fixes the source, folder and file name for one job. perpdfdownload fetches
 * source_url into the volume folder, while downloadFileV3 and downloadPdfFileV3 write text the
 * caller supplies through save. Both paths write the .temp copy completely and close it before
 * renaming. unzip is separate: it extracts an archive already on disk and throws instead of
 * returning false.
 */
package com.android.viewerlib.coredownloader;

import android.content.Context;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.downloadmanager.PathHelper;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Saves one file of a volume: a downloaded one (perpdfdownload) or text the caller already has (downloadFileV3),
 * into the volume's folder, which is the cache when the volume's mode is "s"; or the page list
 * (downloadPdfFileV3), read before the mode is known, AES-encrypted as Filemanager.readCipherData reads it,
 * below the viewer save area. Files are written to a
 * ".temp" copy first, so a broken download leaves no file behind.
 */
public class RWDownloader {
    private static final String TAG = "com.android.viewerlib.coredownloader.RWDownloader";
    private final Context context;
    /**
     * Null when only text is saved, as DownloadLoader does; only startDownloadSO reads it.
     */
    private final String source_url;
    private final String target_dir;
    private final String file_name;

    public RWDownloader(Context context, String source_url, String target_dir, String file_name) {
        this.context = context;
        this.source_url = source_url;
        this.target_dir = target_dir;
        this.file_name = file_name;
    }

    public boolean perpdfdownload() {
        File dir = volumeDir();
        // A folder that cannot be made returns false before any network use. The .temp sits in the
        // same folder as the final file, so the rename does not cross folders.
        return dir != null && startDownloadSO(new File(dir, file_name + ".temp").getPath(), new File(dir, file_name).getPath());
    }

    public boolean downloadFileV3(String data) {
        return save(data, false);
    }

    public boolean downloadPdfFileV3(Context context, String data) {
        return save(data, true);
    }

    /** The volume's folder for target_dir: in the cache when the volume's mode is "s". */
    private File volumeDir() {
        // Any non-null mode takes PathHelper's folder; a null mode takes Filemanager's folder
        // below the viewer save area.
        return CurrentVolume.getMode() != null ? PathHelper.createFileDir(context, target_dir) : Filemanager.createFileDir(context, target_dir);
    }

    private boolean save(String data, boolean encrypt) {
        File dir = encrypt ? Filemanager.createFileDir(context, target_dir) : volumeDir();
        // A missing folder or null data returns false before any file is created.
        if (dir == null || data == null) return false;
        File temp = new File(dir, file_name + ".temp");
        try {
            OutputStream out = new FileOutputStream(temp);
            if (encrypt) {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, Filemanager.getSeceretKey(context));
                out = new CipherOutputStream(out, cipher);
            }
            // Closing the outer stream flushes the cipher's last block and then closes the file,
            // so the rename only sees complete data.
            try (OutputStream o = out) {
                o.write(data.getBytes(StandardCharsets.UTF_8));
            }
            return temp.renameTo(new File(dir, file_name));
        } catch (Exception e) {
            RWViewerLog.e(TAG, "save " + e);
            temp.delete();
            return false;
        }
    }

    /** Downloads source_url into temp, then moves it to destination. */
    public boolean startDownloadSO(String temp, String destination) {
        File tempFile = new File(temp);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source_url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            // Only 200 counts: any other status returns false before the temp file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            File file = new File(destination);
            // The old destination is removed first so the rename can take its place. It is kept
            // whenever the download fails earlier.
            file.delete();
            return tempFile.renameTo(file);
        } catch (Exception e) {
            RWViewerLog.e(TAG, "download " + source_url + " " + e);
            tempFile.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Each entry's path is resolved canonically against the target folder and skipped unless it
     * lands strictly inside it. With folder /d, "a/b.txt" becomes /d/a/b.txt, while "../c.txt"
     * resolves to /c.txt and is skipped. Existing files are overwritten, and errors propagate as
     * IOException.
     */
    public void unzip(String zip, String directory) throws java.io.IOException {
        File root = new File(directory).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    // Reads return -1 at the end of the current entry, not of the archive, so each
                    // loop copies one entry only.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        o.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
