package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The notification hub that a notification_hub banner opens: the notifications received, none so far.
 */
public class NotificationHubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Notifications");
        TextView empty = new TextView(this);
        empty.setText("No notifications yet");
        setContentView(empty);
    }
}
