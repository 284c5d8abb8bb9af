/*
 * Returns JSON text for a cache key. When a hashed cache file exists and Helper does not ask for a
 * bypass, it reads that file. Otherwise it downloads through Downloader and then reads the freshly
 * written file.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import app.log.LogUtil;

import java.io.File;

public class JsonDataProvider {
    private String data = "";
    private String cacheKey;
    Context context;

    public JsonDataProvider(Context cont, String cacheKey_) {
        this.context = cont;
        this.cacheKey = cacheKey_;
    }

    /**
     * return the data from cache folder, downloading it first when needed
     * @return the data, or null when unavailable
     */
    public String getData() {
        File cachedFile = FileCache.getCachedFile(context, cacheKey);
        // Reset so that a failed download or a missing file returns null rather than an earlier
        // result.
        data = null;
        if (cachedFile != null && !Helper.shouldBypassCache(context))
        {
            data = Helper.readFile(cachedFile);
        }else {
            Downloader d = new Downloader(cacheKey, context);
            if (d.download()) {
                LogUtil.info("JsonDataProvider : getDownloadedData :: success download");
                // Looked up again because the first lookup was null when the file did not exist
                // before the download.
                cachedFile = FileCache.getCachedFile(context, cacheKey);/*reload from cache*/
                if (cachedFile != null) {
                    data = Helper.readFile(cachedFile);/*update data*/
                }
            }
        }
        return data;
    }

}
