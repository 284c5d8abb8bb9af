/*
 * Builds one JSON object from the Build constants, the context's display metrics, the package name
 * and UserAgentProvider's static agent, and returns it as a string.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The device facts sent with a feedback: model, system, screen and app. */
public class MobileInfo {
    private final Context context;

    public MobileInfo(Context context) {
        this.context = context;
    }

    public String getDeviceInfoJSON() throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk", Build.VERSION.SDK_INT);
        // Pixel sizes from the current display metrics, joined as width "x" height, for example
        // "1080x1920".
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("density", metrics.densityDpi);
        info.put("package", context.getPackageName());
        // Read when the method runs, so a later change to the static agent shows up in the next
        // call.
        info.put("user_agent", UserAgentProvider.userAgent);
        return info.toString();
    }
}
