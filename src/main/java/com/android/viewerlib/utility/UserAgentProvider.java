package com.android.viewerlib.utility;

/** The user agent of the library's requests: the platform's HTTP agent. */
public class UserAgentProvider {
    public static String userAgent = System.getProperty("http.agent", "Android");
}
