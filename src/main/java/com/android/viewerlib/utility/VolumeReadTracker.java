package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.coredownloader.Download;
import com.quarifen.epaper.Servers;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The volume on display, for the "Infinite" read tracking (Viewerlib.setInfiniteEnableTracking): the readers report
 * each page read long enough (getInfiniteTrackReadAfterSeconds) to the Infinite service, with the institution's
 * reference and the user's key.
 */
public class VolumeReadTracker implements Serializable {
    private String volumeId, titleId, publisherId, type, language;
    private Float price;

    public static VolumeReadTracker createObject(String volumeId, String titleId, String publisherId, String type, String language, Float price) {
        VolumeReadTracker tracker = new VolumeReadTracker();
        tracker.volumeId = volumeId;
        tracker.titleId = titleId;
        tracker.publisherId = publisherId;
        tracker.type = type;
        tracker.language = language;
        tracker.price = price;
        return tracker;
    }

    /** Posts the read of page pageNo in the background; action says what was done, "" for a plain read. */
    public void trackVolumeRead(Context context, String pageNo, String action) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("volume_id", volumeId));
        params.add(new BasicNameValuePair("title_id", titleId));
        params.add(new BasicNameValuePair("publisher_id", publisherId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("language", language));
        params.add(new BasicNameValuePair("price", String.valueOf(price)));
        params.add(new BasicNameValuePair("page_no", pageNo));
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("institution_reference", Viewerlib.getInstance().getInfiniteInstitutionReference()));
        params.add(new BasicNameValuePair("user_key", Viewerlib.getInstance().getInfiniteWLUserAuth()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Download.postHttpResponse(Servers.url("https://api-wl-infinite.viewer.example/wl/track/read"), params);
            }
        }).start();
    }
}
