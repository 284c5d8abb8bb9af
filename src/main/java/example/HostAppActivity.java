package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.BrilanexInitCallback;
import com.brilanex.sdk.BrilanexScannerActivity;

/**
 * The host app's part of the scanner SDK, as an app that embeds the SDK writes it (the SDK has no
 * caller in this project): init with the app code the app was given, then open the scanner screen,
 * with the host's overlay on it: a button that starts troubleshoot mode there.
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
        // init answers only its first call in a process: an SDK already up goes on at once
        if (Brilanex.isInitialized()) onBrilanexAppLoadSuccess();
        else Brilanex.init(getApplication(), appCode == null ? "" : appCode, this);
    }

    @Override
    public void onBrilanexAppLoadSuccess() {
        status.setText("Scanner SDK ready");
        Button troubleshoot = new Button(this);
        troubleshoot.setText("Troubleshoot");
        troubleshoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        // the overlay hangs in the scanner screen's views, whose context is that screen
        troubleshoot.setOnClickListener(v -> Brilanex.startTroubleshoot((Activity) ((View) v.getParent()).getContext()));
        Brilanex.setOverlayView(troubleshoot);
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
