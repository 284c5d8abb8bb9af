package com.quarifen.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's start under Robolectric, its host here (scripts/start runs it; the test run leaves it out by its
 * name). StubServerListener has started the stub server and pointed the app's servers at it (a server named by
 * -Depaper.server is kept instead); it starts the activity named by -Dstart.activity (MainActivity by default) with
 * the Intent extras among -Dstart.args (separated by the unit separator, U+001F: "name=value", "name:int=1",
 * "name:long=1", "name:bool=true"), lets the loopers run until the screen settles and prints the texts on screen.
 * Then it acts as a user would, step by step, with the actions that follow the extras (click:, longclick:, type:,
 * item:, longitem:, scroll:, menu:, start:, back, follow, marker; see README), printing after each step what the screen led to (the stub server's
 * answers, activities started, toasts, dialogs, finishing) and its texts. Last it writes a PNG screenshot of the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    private Activity activity;
    private ActivityController<? extends Activity> controller;
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();
    /** The request code each screen behind started the next one with (-1: not for a result). */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private Intent lastStarted;
    private Dialog lastDialog;
    private int toasts;
    private final Map<WebView, Object> pagesFinished = new WeakHashMap<>();
    private String webUrl;

    @Test
    public void start() throws Exception {
        System.out.println("== server: " + System.getProperty(Servers.SETTING));
        String name = System.getProperty("start.activity", "");
        Class<? extends Activity> type = name.isEmpty() ? MainActivity.class
                : Class.forName(name.startsWith(".") ? "com.quarifen.epaper" + name : name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        List<String> actions = new ArrayList<>();
        for (String arg : System.getProperty("start.args", "").split("\u001f")) {
            if (arg.isEmpty()) {
                continue;
            }
            if (actions.isEmpty() && arg.startsWith("pref/")) {
                putPref(arg);
            } else if (actions.isEmpty() && !isAction(arg)) {
                putExtra(intent, arg);
            } else {
                actions.add(arg);
            }
        }
        ScannerDevice.setUp();
        // The user answers "Allow" to the permissions the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (type.getName().startsWith("com.brilanex.")) {
            com.brilanex.sdk.SdkHost.init(intent.hasExtra("appCode") ? intent.getStringExtra("appCode") : "demo-app");
            ScannerDevice.markerPhoto();
        }
        open(type, intent);
        for (String action : actions) {
            System.out.println("== " + action);
            act(action);
            settle();
            if (!action.equals("follow")) { // the screen followed has reported itself
                report();
            }
            if (activity.isFinishing() && !behind.isEmpty()) {
                // Closed, it gives way to the screen that started it, which gets its result (when it asked for
                // one) and resumes; then it is destroyed, as on Android.
                ActivityController<? extends Activity> closed = controller.pause();
                ActivityController<? extends Activity> back = behind.pop();
                int requestCode = requestCodes.pop();
                if (requestCode >= 0) {
                    shadowOf(back.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                controller = back.resume();
                activity = controller.get();
                closed.stop().destroy();
                System.out.println("== back in " + activity.getClass().getName());
                settle();
                report();
            }
        }
        File png = new File(System.getProperty("start.screenshot",
                "target/screenshots/" + activity.getClass().getSimpleName() + ".png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static boolean isAction(String arg) {
        return arg.equals("back") || arg.equals("follow") || arg.equals("marker") || arg.matches("(click|longclick|type|item|longitem|scroll|menu|start):.*");
    }

    private void open(Class<? extends Activity> type, Intent intent) throws Exception {
        // A screen closed by an earlier step is destroyed as the next one opens, as Android would.
        if (activity != null && activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        settle();
        // A screen that hands over to another and closes (a reader switching to its light version) is followed.
        for (Intent next; activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null; ) {
            System.out.println("== " + type.getName() + " (finished) started " + next.getComponent().getClassName());
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> closed = controller.pause();
            controller = Robolectric.buildActivity(type, next).setup();
            activity = controller.get();
            closed.stop().destroy(); // the screen that handed over is destroyed once the next one shows, as on Android
            settle();
        }
        System.out.println("== " + type.getName());
        report();
    }

    private void act(String action) throws Exception {
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String what = colon < 0 ? "" : action.substring(colon + 1);
        Dialog dialog = showingDialog();
        switch (verb) {
            case "click": {
                View view = find(what, true);
                if (view.isClickable() || !tapRowAround(view)) {
                    view.performClick();
                }
                break;
            }
            case "longclick":
                find(what, true).performLongClick();
                break;
            case "type": {
                int eq = what.indexOf('=');
                ((EditText) find(what.substring(0, eq), false)).setText(what.substring(eq + 1));
                break;
            }
            case "item": {
                int eq = what.indexOf('=');
                tapRow(find(what.substring(0, eq), false), Integer.parseInt(what.substring(eq + 1)));
                break;
            }
            case "menu":
                pickMenuItem(what);
                break;
            case "longitem": {
                int eq = what.indexOf('=');
                AdapterView<?> rows = (AdapterView<?>) find(what.substring(0, eq), false);
                int position = Integer.parseInt(what.substring(eq + 1));
                rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position - rows.getFirstVisiblePosition()),
                        position, rows.getItemIdAtPosition(position));
                break;
            }
            case "start": {
                String[] parts = what.split(" ");
                lastStarted = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    putExtra(lastStarted, parts[i]);
                }
                follow();
                break;
            }
            case "scroll": {
                int eq = what.indexOf('=');
                View list = find(what.substring(0, eq), false);
                if (list instanceof AbsListView) {
                    ((AbsListView) list).setSelection(Integer.parseInt(what.substring(eq + 1)));
                } else {
                    ((RecyclerView) list).scrollToPosition(Integer.parseInt(what.substring(eq + 1)));
                }
                break;
            }
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "follow":
                follow();
                break;
            case "marker":
                ScannerDevice.showMarker(activity);
                break;
            default:
                throw new IllegalArgumentException("Unknown action: " + action);
        }
    }

    /** A view by its R.id name (in the dialog on top first), else by its visible text or description. */
    private View find(String what, boolean byText) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(what, "id", pkg);
            for (View root : roots) {
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        if (byText) {
            for (View root : roots) {
                View view = withText(root, what);
                if (view != null) {
                    View clickable = view;
                    while (!clickable.isClickable() && clickable.getParent() instanceof View && !(clickable.getParent() instanceof AdapterView)) {
                        clickable = (View) clickable.getParent();
                    }
                    return clickable.isClickable() ? clickable : view;
                }
            }
        }
        throw new IllegalArgumentException("No view " + what + " on screen");
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        if (shown != null && shown.toString().trim().equalsIgnoreCase(text)
                || view.getContentDescription() != null && view.getContentDescription().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view in a list's row that is not clickable itself: the list taps that row, as a touch there does. */
    private static boolean tapRowAround(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) row.getParent();
                int position = rows.getPositionForView(row);
                return rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private void tapRow(View list, int position) throws Exception {
        if (list instanceof ViewPager) {
            // A pager's page is reached by swiping; the swipe ends on that page, animated.
            ((ViewPager) list).setCurrentItem(position, true);
        } else if (list instanceof AbsSpinner) {
            // A tap on a spinner's item in its drop-down selects it.
            ((AbsSpinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
            if (row == null) {
                row = rows.getAdapter().getView(position, null, rows);
            }
            rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        } else {
            RecyclerView rows = (RecyclerView) list;
            rows.scrollToPosition(position);
            settle();
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalArgumentException("No row " + position);
            }
            holder.itemView.performClick();
        }
    }

    /** The options menu as the activity and its fragments make it; the item by its R.id name or its title. */
    private void pickMenuItem(String what) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        int id = activity.getResources().getIdentifier(what, "id", activity.getPackageName());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (id != 0 && item.getItemId() == id || item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(what)) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        throw new IllegalArgumentException("No menu item " + what);
    }

    private void follow() throws Exception {
        if (lastStarted == null || lastStarted.getComponent() == null
                || !lastStarted.getComponent().getPackageName().equals(activity.getPackageName())) {
            System.out.println("-> nothing to follow: no activity of this app was started");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("-> nothing to follow: " + e.getMessage() + " is not in the app");
            return;
        }
        Intent intent = lastStarted;
        lastStarted = null;
        lastDialog = null;
        int requestCode = -1;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent == intent) {
                requestCode = started.requestCode;
            }
        }
        if (!activity.isFinishing()) { // a closed screen is destroyed as the next one opens, not resumed later
            behind.push(controller.pause());
            requestCodes.push(requestCode);
        }
        open(type, intent);
    }

    /** What the last step led to: activities started, toasts, the dialog on top, finishing; then the texts. */
    private void report() throws JSONException {
        // Robolectric's WebView loads nothing: the page it is asked for is fetched here, as the WebView would (its JS does not run).
        WebView web = webView(activity.getWindow().getDecorView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.equals(webUrl)) {
            webUrl = url;
            System.out.println("-> web view loads " + url);
            if (url.startsWith(System.getProperty(Servers.SETTING))) {
                System.out.println("-> web page: " + pageText(StubServerListener.get(url)));
            }
        }
        JSONArray exchanges = new JSONArray(StubServerListener.get("https://any/_stub/exchanges"));
        for (int i = 0; i < exchanges.length(); i++) {
            System.out.println("-> server: " + exchanges.getString(i));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            lastStarted = started;
            System.out.println("-> started " + describe(started));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-> toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            List<String> buttons = new ArrayList<>();
            collectButtons(dialog.getWindow().getDecorView(), buttons);
            System.out.println("-> dialog" + (dialog == lastDialog ? " (still open)" : "") + ": "
                    + texts(dialog.getWindow().getDecorView()) + ", buttons " + buttons);
        }
        lastDialog = dialog;
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("-> finished, result " + shadowOf(activity).getResultCode()
                    + (result == null ? "" : " " + describe(result)));
        }
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder out = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() != null ? "action " + intent.getAction() : "intent");
        if (intent.getData() != null) {
            out.append(" data ").append(intent.getData());
        }
        if (intent.getType() != null) {
            out.append(" type ").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                out.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return out.toString();
    }

    /** The last shown dialog that still shows (one hidden on top of it, such as a finished progress dialog, is passed). */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private static void putExtra(Intent intent, String extra) throws ClassNotFoundException {
        int eq = extra.indexOf('=');
        String key = extra.substring(0, eq);
        String value = extra.substring(eq + 1);
        String kind = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
        key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
        switch (kind) {
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            case "": intent.putExtra(key, value); break;
            // "name:<class>=<JSON>": an object of that (Serializable) class, as the app's callers pass one.
            default: intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(value, Class.forName(kind)));
        }
    }

    /** "pref/FILE/KEY[:type]=value": a setting the app made before, written to its SharedPreferences FILE. */
    private static void putPref(String pref) throws ClassNotFoundException {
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

    /** Runs the main looper as time passes (its delayed tasks too), giving background work time, until the texts on screen stay the same. */
    private void settle() throws Exception {
        List<String> last = null;
        int same = 0;
        for (int round = 0; round < 200 && same < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            finishPageLoads(activity.getWindow().getDecorView());
            Thread.sleep(100);
            List<String> now = texts(activity.getWindow().getDecorView());
            Dialog dialog = showingDialog();
            if (dialog != null) {
                now.addAll(texts(dialog.getWindow().getDecorView()));
            }
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's part too: a web view finishes loading the page or data it was given (script URLs aside), as the WebView does. */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            ShadowWebView shadow = shadowOf(web);
            ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
            String url = shadow.getLastLoadedUrl() != null && !shadow.getLastLoadedUrl().startsWith("javascript:") ? shadow.getLastLoadedUrl() : null;
            List<Object> page = java.util.Arrays.asList(data, url);
            if ((data != null || url != null) && !page.equals(pagesFinished.get(web)) && shadow.getWebViewClient() != null) {
                pagesFinished.put(web, page);
                String shown = url != null ? url : data.baseUrl;
                shadow.getWebViewClient().onPageStarted(web, shown, null);
                shadow.getWebViewClient().onPageFinished(web, shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Android's part: runs the services the app started, and the work it queued for a JobIntentService; a service
     * that stopped itself or was stopped is destroyed.
     */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
                if (service.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
                    services.remove(service.destroy());
                }
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1));
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(service.destroy());
            }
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

    private static void collectButtons(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button && ((Button) view).getText().length() > 0) {
            out.add(((Button) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text a page shows: its scripts, styles and tags aside. */
    private static String pageText(String html) {
        return html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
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
        // A text laid out to no width (a button's word over a button that is gone) is not on screen.
        if (view instanceof TextView && !(view.isLaidOut() && view.getWidth() == 0)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        // A web view shows the text of the page or data it was given (its scripts and styles aside).
        ShadowWebView.LoadDataWithBaseURL page = view instanceof WebView ? shadowOf((WebView) view).getLastLoadDataWithBaseURL() : null;
        if (page != null && page.data != null) {
            String text = pageText(page.data);
            if (!text.isEmpty()) {
                out.add(text);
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
