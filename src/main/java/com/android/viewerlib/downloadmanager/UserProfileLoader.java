/*
 * Loads the signed-in user's email address from the profile endpoint and caches it in a static
 * field that all instances share. load_profileobj requests the profile only while no email is
 * cached and a session token exists, and handleJson parses the reply. clear_email resets the
 * cache, so the next load fetches the profile again.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.coredownloader.Download;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.utility.RWViewerLog;

import org.json.JSONObject;

public class UserProfileLoader {

    private static String TAG = "arl: UserProfileLoader";
    private final Context mContext;
    private static String email_address = null;

    public UserProfileLoader(Context mContext) {
        this.mContext = mContext;
    }

    public static void clear_email(){

        if(email_address!=null){
            email_address=null;
        }
    }

    public static String get_email_adress() {
        return email_address;
    }

    /**
     * Returns true whenever the reply parses, even if "status" is false. The email is replaced
     * only when status is true, so a false status keeps any previous value. A parse error or a
     * missing field returns false.
     */
    public Boolean handleJson(String jsonResponse) {
        RWViewerLog.i(TAG, " handleJson json " + jsonResponse);
        Boolean Success = false;
        try {
            JSONObject finalRes = new JSONObject(jsonResponse);
            Boolean status = Boolean.valueOf(finalRes.getBoolean("status"));
            if (status) {
                JSONObject profileRes = finalRes.getJSONObject("data");

                email_address = profileRes.getString("email");
            }
            Success = true;

        } catch (Exception e) {
            RWViewerLog.i(TAG, "user parsing exception :: " + e.toString());
            Success = false;
        }
        RWViewerLog.i(TAG, " handleJson finish ");
        return Success;
    }

    public void load_profileobj() {

        RWViewerLog.i(TAG, " load_profileobj ");

        RWViewerLog.i(TAG, " load_profileobj email_address " + email_address);

        if(email_address==null) {

            String userToken = Viewerlib.getInstance().getRWToken(mContext);
            // the session token itself is kept out of the log
            RWViewerLog.i(TAG, " load_profileobj rwToken " + (userToken != null ? "present" : "null"));
            if (userToken != null) {

                RWViewerLog.i(TAG, " load_profileobj userToken !=null");

                // The session token is appended as the last path segment of the GET URL.
                String api = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/user/profile/get/session_key/" + userToken;

                RWViewerLog.i(TAG, " load_profileobj api request built");

                String jsonResponse = Download.getHttpResponse(api);
                // The Boolean result is not checked here, so get_email_adress stays null if the
                // reply had no usable email.
                handleJson(jsonResponse);
            }
        }
    }
}
