package com.quarifen.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (scripts/start runs it; the test run leaves it out by its
 * name). StubServerListener has started the stub server and pointed the app's servers at it (a server named by
 * -Depaper.server is kept instead); it starts the activity named by -Dstart.activity (MainActivity by default) with
 * the Intent extras of -Dstart.extras ("name=value", "name:int=1", "name:long=1", "name:bool=true", separated
 * by spaces), lets the loopers run until the screen settles, prints the texts on screen and writes a PNG
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("== server: " + System.getProperty(Servers.SETTING));
        String name = System.getProperty("start.activity", "");
        Class<? extends Activity> type = name.isEmpty() ? MainActivity.class
                : Class.forName(name.startsWith(".") ? "com.quarifen.epaper" + name : name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : System.getProperty("start.extras", "").trim().split("\\s+")) {
            if (!extra.isEmpty()) {
                putExtra(intent, extra);
            }
        }
        ScannerDevice.setUp();
        if (type.getName().startsWith("com.brilanex.app_sdk.")) {
            com.brilanex.sdk.SdkHost.init(intent.hasExtra("appCode") ? intent.getStringExtra("appCode") : "demo-app");
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        settle(root);

        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts(root)) {
            System.out.println(text);
        }
        File png = new File(System.getProperty("start.screenshot", "target/screenshots/" + type.getSimpleName() + ".png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void putExtra(Intent intent, String extra) {
        int eq = extra.indexOf('=');
        String key = extra.substring(0, eq);
        String value = extra.substring(eq + 1);
        String kind = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
        key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
        switch (kind) {
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            default: intent.putExtra(key, value);
        }
    }

    /** Runs the main looper, giving background work time, until the texts on screen stay the same. */
    private static void settle(View root) throws InterruptedException {
        List<String> last = null;
        int same = 0;
        for (int round = 0; round < 100 && same < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            List<String> now = texts(root);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
