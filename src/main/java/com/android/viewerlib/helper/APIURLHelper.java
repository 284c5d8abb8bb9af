package com.android.viewerlib.helper;

import android.content.Context;

import com.android.viewerlib.Viewerlib;

/** The API bases the library's requests start from: logged-in or guest for GET, one for POST. */
public class APIURLHelper {
    public static String getAPIBaseURLForGetReq(Context context) {
        return Helper.getRWToken(context) != null ? Viewerlib.getInstance().getLoggedinGetApiBase() : Viewerlib.getInstance().getGuestGetApiBase();
    }

    public static String getAPIBaseURLForPostReq() {
        return Viewerlib.getInstance().getPostApiBase();
    }
}
