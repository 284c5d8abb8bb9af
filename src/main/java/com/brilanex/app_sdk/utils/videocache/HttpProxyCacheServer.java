/*
 * Caches remote media on disk. getProxyUrl returns a file URI when a finished copy exists;
 * otherwise it returns the source URL and queues a download on one background thread, so downloads
 * run one at a time in call order. create sets the shared instance that getInstance returns, so it
 * has to run first, and it puts the cache in a video-cache folder under the given directory.
 */
package com.brilanex.app_sdk.utils.videocache;

import android.net.Uri;

import com.brilanex.app_sdk.loggers.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Media cache of the SDK: a media URL is played from its cached copy once that is downloaded,
 * and from the source (while it is being cached) before.
 */
public class HttpProxyCacheServer {
    public static HttpProxyCacheServer instance;

    public final File cacheDir;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static HttpProxyCacheServer create(File cacheDir) {
        instance = new HttpProxyCacheServer(new File(cacheDir, "video-cache"));
        return instance;
    }

    public static HttpProxyCacheServer getInstance() {
        return instance;
    }

    public String getProxyUrl(final String url) {
        // Names the file after the URL's hash code in hex, so the same URL always maps to the same
        // file.
        final File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The download goes to a .part file and is renamed only after the copy finishes,
                // so isFile above never sees a partial download.
                File part = new File(file.getPath() + ".part");
                cacheDir.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (Exception e) {
                    Log.errorWithThrowable("HttpProxyCacheServer", "Failed to cache " + url, e);
                    // A failed download removes its partial file, so a later call starts the
                    // download again.
                    part.delete();
                    return;
                }
                part.renameTo(file);
            }
        });
        return url;
    }
}
