package com.ralvotor.whitelabel.ssologin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Plain stand-in for the app's single-sign-on screen (a sign-in service, not rebuilt): nobody can sign in.
 * Skip records the skip (skip_login_pref: skip_login, skip_time in seconds) and returns RESULT_OK with
 * from=skip; back returns RESULT_CANCELED. It takes the extras screen_open, from and title_id.
 */
public class SsoLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("Sign-in is not available");
        Button skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            Helper.saveBoolean(this, "skip_login_pref", "skip_login", true);
            Helper.saveLong(this, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000);
            setResult(RESULT_OK, new Intent().putExtra("from", "skip"));
            finish();
        });
        layout.addView(message);
        layout.addView(skip);
        setContentView(layout);
    }
}
