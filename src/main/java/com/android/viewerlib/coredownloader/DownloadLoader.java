package com.android.viewerlib.coredownloader;

import android.content.Context;

/** Stores an API answer as a file below the viewer save area and hands the text back. */
public class DownloadLoader {
    private final RWDownloader downloader;

    public DownloadLoader(Context context, String target_dir, String file_name) {
        downloader = new RWDownloader(context, null, target_dir, file_name);
    }

    /** The stored text, or null when it could not be written. */
    public String downloadFileV2(String data) {
        return downloader.downloadFileV3(data) ? data : null;
    }
}
