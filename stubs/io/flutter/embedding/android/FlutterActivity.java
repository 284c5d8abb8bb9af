/*
 * Stand-in for the Flutter embedding's FlutterActivity (io.flutter:flutter_embedding, not served here).
 * The Flutter engine and its Dart UI are a whole host program, which is not rebuilt: this is a plain
 * Activity that shows a plain view, so that MainActivity compiles and starts as it is.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
