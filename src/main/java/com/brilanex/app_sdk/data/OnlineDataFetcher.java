/*
 * Downloads one app's full CMS data on a background thread and returns it through the callback on
 * the GlobalData handler's thread. run() builds the markers URL from the app id and token, checks
 * for the invalid-token reply, and parses the body with DataManager.parseApplicationData. On
 * success it posts a DataSuccessRunnable; any exception posts a DataErrorRunnable carrying
 * fallbackError instead.
 */
package com.brilanex.app_sdk.data;

import com.brilanex.app_sdk.data.cms_objects.ApplicationData;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;

import app.marker.ad.CompletionCallback;
import app.content.ContentUrls;

public class OnlineDataFetcher implements Runnable {

    public final DataManager dataManager;
    public final String appId;
    public final CompletionCallback callback;
    /**
     * The one error that every failure reports; the details of each exception go only to the log.
     */
    public Error fallbackError;

    public OnlineDataFetcher(DataManager dataManager, String appId, CompletionCallback callback) {
        this.dataManager = dataManager;
        this.appId = appId;
        this.callback = callback;
        this.fallbackError = new Error("Error: Data not found - please check your internet connection");
    }

    @Override
    public void run() {
        try {
            WebHelper.HttpResult response = new WebHelper.HttpResult();
            // A null or empty app id skips the request and takes the error path.
            if (appId == null || appId.length() == 0)
                throw new Exception("Fetching data skipped.  AppID =  " + appId);
            StringBuilder stringBuilder = new StringBuilder(64);

            String appToken = dataManager.mSettingsHelper.getPersistentPreferences().getString("Application_Token", "");
            // The token is the only query parameter, so it takes the "?". For example, app id
            // "abc" with token "t" gives getMarkersUrl() formatted with "abc", then "?AppToken=t".
            // With no token there is no query string.
            if (appToken != null && appToken.length() > 0) {
                stringBuilder.append("?");
                stringBuilder.append("AppToken=");
                stringBuilder.append(appToken);
            }

            String url = String.format(ContentUrls.getMarkersUrl(), appId) + stringBuilder.toString();
            WebHelper.instance.requestGet(response, url);

            //JSON stuff
            if (response.content != null) {
                // Only this exact body, compared ignoring case, counts as a token rejection; the
                // token itself appears masked as "***" in the message.
                if (response.content.equalsIgnoreCase("{\"error\":\"Invalid Application Token\"}"))
                    throw new Exception("Invalid Application Token: " + ((appToken == null || appToken.length() == 0) ? "null" : "***"));
            }

            // Throws when the body is not JSON or has no "app" object, which also lands in the
            // catch.
            final ApplicationData applicationData = dataManager.parseApplicationData(response);
            dataManager.mGlobalData.handler.post(new DataSuccessRunnable(this, applicationData));
        } catch (Exception ex) {
            Log.errorWithThrowable(DataManager.TAG, "getAppDataOnline error: ", ex);
            dataManager.mGlobalData.handler.post(new DataErrorRunnable(this));
        }
    }

}
