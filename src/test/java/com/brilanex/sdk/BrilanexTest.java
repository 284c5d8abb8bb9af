/*
 * Exercises Brilanex.init and SettingsHelper.updateSettings as a host app would, against the stub
 * server. A shared callback records the outcome in result[0] as "success", "failed: ..." or
 * "error: ...". The @Before step clears the SDK's static singletons so each test starts fresh.
 * Results that arrive later are awaited either by moving the main looper's clock or by Wait.until
 * polling. Server-side effects are then read back from the stub server's received events.
 */
package com.brilanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;

import java.time.Duration;

import example.HostAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The scanner SDK as a host app starts it: init, its events, its remote settings (against the stub server). */
@RunWith(RobolectricTestRunner.class)
public class BrilanexTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this slot starts null and holds only the
     * outcome of that test's init.
     */
    private final String[] result = new String[1];
    private final BrilanexInitCallback callback = new BrilanexInitCallback() {
        @Override
        public void onBrilanexAppLoadSuccess() {
            result[0] = "success";
        }

        @Override
        public void onBrilanexAppLoadFailed(String error) {
            result[0] = "failed: " + error;
        }

        @Override
        public void brilanexError(Error error) {
            result[0] = "error: " + error.getMessage();
        }
    };

    @Before
    public void freshSdk() {
        SdkHost.reset();
    }

    @Test
    public void initWithAnAppCodeSucceedsAndItsEventReachesTheCollector() throws Exception {
        Brilanex.init(app, "init-test", callback);
        // the success callback is posted 1 ms ahead, and the sandbox's clock moves only when told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        assertEquals("success", result[0]);
        assertTrue(Brilanex.isInitialized());
        // The event reaches the stub server's collection asynchronously, so the test polls until
        // it appears.
        Wait.until("LoadLibrary at the events collection", () -> SdkHost.received("LoadLibrary", "AppKey", "init-test") != null);
        // The LoadLibrary event carries the host's package name as its AppStoreID property.
        assertEquals(app.getPackageName(), SdkHost.received("LoadLibrary", "AppKey", "init-test").getJSONObject("event_properties").getString("AppStoreID"));
    }

    @Test
    public void theHostExampleOpensTheScannerOnceTheSdkIsAlreadyUp() {
        Brilanex.init(app, "demo-app", callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // The host example gets the same app code as its extra, and its launch must start the
        // scanner activity straight away.
        HostAppActivity host = Robolectric.buildActivity(HostAppActivity.class,
                new Intent(app, HostAppActivity.class).putExtra("appCode", "demo-app")).setup().get();
        assertEquals(BrilanexScannerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initWithAnEmptyAppCodeFails() {
        // No looper step is taken here, so the failure must be reported before init returns.
        Brilanex.init(app, "", callback);

        assertTrue(result[0], result[0].startsWith("failed: "));
        assertFalse(Brilanex.isInitialized());
    }

    /**
     * Runs a settings update and blocks until its callback fires. It returns {path, error}, where
     * a null path is stored as "" so that a non-null done[0] always marks completion.
     */
    private Object[] updateSettings() throws InterruptedException {
        final Object[] done = new Object[2];
        SettingsHelper.getInstance().updateSettings((path, error) -> {
            done[0] = path == null ? "" : path;
            done[1] = error;
        });
        Wait.until("the settings update", () -> done[0] != null);
        return done;
    }

    @Test
    public void settingsUpdateMergesTheDeviceFileOverTheDefaultOne() throws Exception {
        Brilanex.init(app, "settings-test", callback);
        Object[] done = updateSettings();

        // The reported path names the settings file the stub server served. The merged values
        // below come from it, and account_uuid lands in the separate persistent preferences.
        assertEquals("robolectric$1700000100$settings.xml", done[0]);
        SharedPreferences prefs = SettingsHelper.getInstance().getPreferences();
        assertEquals("1280", prefs.getString("REQ_WIDTH", null));
        assertEquals("200", prefs.getString("Bright_Thresholds_Red", null));
        assertEquals("account-0001", SettingsHelper.getInstance().getPersistentPreferences().getString("account_uuid", null));
    }

    @Test
    public void settingsUpdateWithoutTheServerAppliesThePackagedSettings() throws Exception {
        Brilanex.init(app, "offline-test", callback);
        String server = System.getProperty(Servers.SETTING);
        // Port 1 on the loopback address has no server behind it, so the settings fetch fails and
        // the packaged file is used.
        System.setProperty(Servers.SETTING, "http://127.0.0.1:1");
        Object[] done;
        try {
            done = updateSettings();
        } finally {
            // The server setting is restored in finally, so a timeout in the update cannot leave
            // later tests pointed at the dead address.
            System.setProperty(Servers.SETTING, server);
        }

        assertEquals("Default$1$Brilanex_preferences_packaged.xml", done[0]);
        // Falling back still reports the fetch failure as the callback's error.
        assertNotNull(done[1]);
    }
}
