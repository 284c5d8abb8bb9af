/*
 * Carries one detected marker through the ad flow: its scan data, replay flag and timing, plus the
 * ad page filled in after download in both parsed and raw JSON form.
 */
package app.marker.ad;

import com.brilanex.analyzer.MarkerInfo;
import com.brilanex.app_sdk.data.cms_objects.WebAdPage;

import app.model.TrackingInfo;

public class DetectedMarker {

    public boolean replay = false;

    public MarkerInfo markerInfo;
    public String markerValue;
    public WebAdPage webAdPage;

    public String webAdPageJson;

    public TrackingInfo timer;

    /**
     * Computed once and then cached: "33" followed by the key's characters in reorderMap order, so
     * a key "abc" with a map of {2,0,1} gives "33cab".
     */
    public String getMarkerValue() {
        if (markerValue==null && markerInfo != null) {
            String key = markerInfo.toKey();
            StringBuilder replayKey = new StringBuilder(MarkerInfo.reorderMap.length + 2);
            replayKey.append("33");
            for (int i : MarkerInfo.reorderMap) {
                replayKey.append(key.charAt(i));
            }
            markerValue = replayKey.toString();
        }
        return markerValue;
    }

}
