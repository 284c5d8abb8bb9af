/*
 * Both public calls funnel into request: a non-null form means a POST with that body, and null
 * means a GET. The body is read whole through Filemanager.read as UTF-8. Every failure, from a bad
 * URL to a timeout, ends as null.
 */
package com.android.viewerlib.coredownloader;

import com.android.viewerlib.utility.RWViewerLog;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Blocking HTTP calls that return the answer's body, or null when the request fails. */
public class Download {
    private static final String TAG = "com.android.viewerlib.coredownloader.Download";

    public static String getHttpResponse(String url) {
        return request(url, null);
    }

    public static String postHttpResponse(String url, List<NameValuePair> params) {
        // Builds the form body as name=value pairs joined by '&', both parts URL-encoded in UTF-8,
        // with a null value sent empty; e.g. (a,"x y") and (b,null) give "a=x+y&b=". A null list
        // fails inside the try and returns null, while an empty list gives "" and still POSTs.
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        return request(url, form.toString());
    }

    private static String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or above returns null without reading the error body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return Filemanager.read(in);
            }
        } catch (Exception e) {
            RWViewerLog.e(TAG, "request " + e);
            return null;
        } finally {
            // Runs on every return path, including the early ones.
            if (connection != null) connection.disconnect();
        }
    }
}
