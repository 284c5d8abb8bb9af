/*
 * A service that works on a background thread. For each volume id in the request, it removes the
 * volume's last-read record and deletes its folders from both the save area and the cache. Then it
 * sends one broadcast for the whole batch.
 */
package com.android.viewerlib.lastreads;

import android.app.IntentService;
import android.content.Intent;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.Document;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the volumes in extra "volumeids": their last reads and their downloaded files (save area and cache),
 * then broadcasts VIEWER_ALL_PAGES_DELETED.
 */
public class LastReadDeleteService extends IntentService {
    public LastReadDeleteService() {
        super("LastReadDeleteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing list ends the job without any broadcast.
        ArrayList<String> volumeIds = intent == null ? null : intent.getStringArrayListExtra("volumeids");
        if (volumeIds == null) return;
        for (String vid : volumeIds) {
            Document.delete(vid);
            // A null result means that place has no folder for the volume, and it is skipped.
            for (File dir : new File[]{Filemanager.checkFileExist(this, vid), Filemanager.checkCacheFileExist(this, vid)}) {
                if (dir != null) Helper.deleteDir(dir);
            }
        }
        // Sent once after all volumes are handled, even when the list was empty.
        sendBroadcast(new Intent(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_DELETED));
    }
}
