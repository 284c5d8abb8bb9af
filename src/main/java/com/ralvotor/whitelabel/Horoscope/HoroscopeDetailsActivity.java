package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * The horoscope screen that a horoscope_banner opens for result (request 103); it answers RESULT_OK when left.
 */
public class HoroscopeDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Horoscope");
        TextView text = new TextView(this);
        text.setText("Horoscope");
        setContentView(text);
        setResult(RESULT_OK);
    }
}
