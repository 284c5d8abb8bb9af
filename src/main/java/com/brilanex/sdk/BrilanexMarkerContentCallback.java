package com.brilanex.sdk;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * Told the content of each resolved marker: its metadata and, for an immediate action, the action.
 */
@Keep
public interface BrilanexMarkerContentCallback {
    void onMarkerContent(String markerValue, JSONObject content);
}
