package downloads.files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a file (such as a clip image to share) into the app's external files folder, or its files folder. */
public class FileDownloader {
    /** The longest the caller waits: the share menu calls this on the main thread, which must not stall. */
    private static final long MAX_WAIT_MS = 4000;
    private final Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /** The file saved under fileName, or null when the download failed or took longer than the caller waits. */
    public File download(final String url, final String fileName) {
        File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        final File file = new File(dir, fileName);
        final boolean[] done = {false};
        // The request runs on its own thread: Android refuses network use on the main thread, where the share
        // menu calls this.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; )
                            out.write(buffer, 0, n);
                        done[0] = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    done[0] = false;
                }
            }
        });
        worker.start();
        try {
            worker.join(MAX_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return done[0] ? file : null;
    }
}
