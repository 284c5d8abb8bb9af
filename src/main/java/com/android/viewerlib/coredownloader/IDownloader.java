package com.android.viewerlib.coredownloader;

import com.android.viewerlib.utility.RWException;

/** A download job: where from, where to, then start. */
public interface IDownloader {
    void set_file_name(String file_name);

    void set_source_url(String source_url);

    void set_target_dir(String target_dir);

    void start_download() throws RWException;
}
