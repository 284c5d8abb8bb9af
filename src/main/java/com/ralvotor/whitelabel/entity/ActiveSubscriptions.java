package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * A title the signed-in user holds a subscription to, as the shelf API lists it (the fields keep its JSON keys, so
 * a list of them stored as JSON has the API's shape).
 */
public class ActiveSubscriptions {
    private final String title_id;
    private final String title_name;
    private final String title_type;
    private final String digicase_id;
    private final String subscription_type;
    private final String sub_start_date;
    private final String sub_end_date;

    public ActiveSubscriptions(JSONObject obj) {
        title_id = obj.optString("title_id");
        title_name = obj.optString("title_name");
        title_type = obj.optString("title_type");
        digicase_id = obj.optString("digicase_id");
        subscription_type = obj.optString("subscription_type");
        sub_start_date = obj.optString("sub_start_date");
        sub_end_date = obj.optString("sub_end_date");
    }
}
