package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.manager.PushPreferences;
import com.ralvotor.whitelabel.awsPush.manager.PushTopic;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.network.ApiClient;

/**
 * Subscribes this device to a title's push topic as soon as it is made: asks SAVE_TITLE_FOR_SUBSCRIBE_API
 * for the title's topic ARN ({data:{topic_arn}}) and records the subscription in PushPreferences.
 */
public class TitleSubscriber {

    public TitleSubscriber(final Context context, final String titleId) {
        String url = AppConfiguration.getInstance(context).SAVE_TITLE_FOR_SUBSCRIBE_API + titleId;
        ApiClient.getInstance(context).getJson(url, response -> {
            if (response.optBoolean("status") && response.optJSONObject("data") != null) {
                String topicArn = response.optJSONObject("data").optString("topic_arn");
                PushPreferences.getInstance(context).subscribeToTopic(context, new PushTopic(topicArn, ""), titleId);
            }
        }, error -> { }, true);
    }
}
