/*
 * Android activity that shows the Flutter UI using only behavior inherited from FlutterActivity.
 */
package com.quarifen.epaper;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
    // Default FlutterActivity
}
