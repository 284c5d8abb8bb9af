package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.BrilanexInitCallback;
import com.brilanex.sdk.BrilanexScannerActivity;

/**
 * The host app's part of the scanner SDK, as an app that embeds the SDK writes it (the SDK has no
 * caller in this project): init with the app code the app was given, then open the scanner screen.
 * Run it with `scripts/start example.HostAppActivity appCode=demo-app`; an empty app code shows the
 * failure.
 */
public class HostAppActivity extends Activity implements BrilanexInitCallback {
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("Starting the scanner SDK");
        setContentView(status);
        String appCode = getIntent().getStringExtra("appCode");
        Brilanex.init(getApplication(), appCode == null ? "" : appCode, this);
    }

    @Override
    public void onBrilanexAppLoadSuccess() {
        status.setText("Scanner SDK ready");
        startActivity(new Intent(this, BrilanexScannerActivity.class));
    }

    @Override
    public void onBrilanexAppLoadFailed(String error) {
        status.setText(error);
    }

    @Override
    public void brilanexError(Error error) {
        status.setText(error.getMessage());
    }
}
