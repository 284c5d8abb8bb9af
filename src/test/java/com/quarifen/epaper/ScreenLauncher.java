package com.quarifen.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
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
            if (extra.startsWith("pref/")) {
                putPref(extra);
            } else if (!extra.isEmpty()) {
                putExtra(intent, extra);
            }
        }
        // The user answers "Allow" to the permissions the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The reader library's other screens (clips, My Downloads) open after its init, which the readers run.
        if (type.getName().startsWith("com.android.viewerlib."))
            com.android.viewerlib.Viewerlib.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        settle(root);
        // A screen that hands over to another and closes (a reader switching to its light version) is followed.
        for (Intent next; activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null; ) {
            System.out.println("== " + type.getName() + " (finished) started " + next.getComponent().getClassName());
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            root = activity.getWindow().getDecorView();
            settle(root);
        }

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

    /** "pref/FILE/KEY[:type]=value": a setting the app made before, written to its SharedPreferences FILE. */
    private static void putPref(String pref) {
        String[] parts = pref.split("/", 3);
        Intent values = new Intent();
        putExtra(values, parts[2]);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(parts[1], 0).edit();
        for (String key : values.getExtras().keySet()) {
            Object value = values.getExtras().get(key);
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else editor.putString(key, String.valueOf(value));
        }
        editor.commit();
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

    /** Runs the main looper as time passes (its delayed tasks too), giving background work time, until the texts on screen stay the same. */
    private static void settle(View root) throws Exception {
        List<String> last = null;
        int same = 0;
        for (int round = 0; round < 200 && same < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            Thread.sleep(100);
            List<String> now = texts(root);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's part: runs the services the app started, and the work it queued for a JobIntentService. */
    private static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        }
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<?> service = Class.forName(job.getService().getClassName());
            if (JobIntentService.class.isAssignableFrom(service)) {
                scheduler.cancel(job.getId());
                Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                work.setAccessible(true);
                work.invoke(Robolectric.buildService(service.asSubclass(Service.class)).create().get(), new Intent());
            }
        }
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
