/*
 * Checks the marker-to-web-ad flow: Brilanex.performMarker replays a marker, and
 * WebAdLauncher.loadMarkerAd handles a scanned one. The outcome is observed through the shared
 * BrilanexTaskCallback or a scanner callback, the intent the activity started, and the events that
 * SdkHost.received finds at the collection. The remaining tests build BrilanexAdActivity straight
 * from an intent and drive its WebView: the back button, the loaded viewer URL, an intercepted
 * content request, an action URL, and the file-access settings. setUp runs before each test, and
 * the app key it sets appears later in the viewer URL.
 */
package app.marker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilanex.app_sdk.activities.BrilanexAdActivity;
import com.brilanex.app_sdk.views.ViewWebviewIad;
import com.brilanex.sdk.Brilanex;
import com.brilanex.sdk.BrilanexTaskCallback;
import com.brilanex.sdk.SdkHost;
import com.quarifen.epaper.Wait;

import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

/** A marker resolved to its web ad through the stub server, by replay and by scan, and the ad viewer. */
@RunWith(RobolectricTestRunner.class)
public class WebAdLauncherTest {

    /**
     * Built through the full Robolectric lifecycle; its shadow records the activities it starts.
     */
    private Activity activity;
    /**
     * Holds "success" or "failure" once the callback fires. It stays null until then, so the tests
     * wait for it to be non-null.
     */
    private final String[] done = new String[1];
    private final BrilanexTaskCallback callback = new BrilanexTaskCallback() {
        @Override
        public void onSuccess() {
            done[0] = "success";
        }

        @Override
        public void onFailure() {
            done[0] = "failure";
        }
    };

    @Before
    public void setUp() {
        // The key "demo-app" is what the viewer URL test expects as appKey=demo-app.
        SdkHost.init("demo-app");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void replayLogsTheMarkerResolvesItAndOpensTheAdViewer() throws Exception {
        Brilanex.performMarker("33000000001", activity, callback);
        Wait.until("the marker's web ad", () -> done[0] != null);

        assertEquals("success", done[0]);
        // Robolectric returns the intent this activity started, or null if it started none.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrilanexAdActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("33000000001", viewer.getStringExtra("markerId"));
        assertTrue(viewer.getBooleanExtra("isReplay", false));
        // The page text is passed as the failure message, so a failing run shows the page that
        // came back.
        assertTrue(viewer.getStringExtra("webAdPage"), viewer.getStringExtra("webAdPage").contains("\"City tour\""));
        // The events may reach the collection after the callback has fired, so these lines wait
        // rather than assert at once.
        Wait.until("ReplayMarker at the events collection", () -> SdkHost.received("ReplayMarker", "MarkerValue", "33000000001") != null);
        Wait.until("ViewContent at the events collection", () -> SdkHost.received("ViewContent", "contentName", "City tour") != null);
        // The replay path tags the ViewContent event with MarkerOrigin "Replay".
        assertEquals("Replay", SdkHost.received("ViewContent", "contentName", "City tour").getJSONObject("event_properties").getString("MarkerOrigin"));
    }

    @Test
    public void anUnknownMarkerFailsAndOpensNothing() throws Exception {
        Brilanex.performMarker("33999999999", activity, callback);
        Wait.until("the marker's web ad", () -> done[0] != null);

        assertEquals("failure", done[0]);
        // A failed lookup starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aScannedImmediateActionRunsAtOnceInsteadOfTheViewer() throws Exception {
        final String[] detected = new String[2];
        // The scanner callback keeps the type and the data and ignores the error argument.
        Brilanex.getInstance().setBrilanexScannerCallback((type, data, error) -> {
            detected[0] = type;
            detected[1] = data;
        });
        // A detected marker with only markerValue set is passed in, with null as the third
        // argument.
        DetectedMarker marker = new DetectedMarker();
        marker.markerValue = "33000000002";
        WebAdLauncher.getInstance().loadMarkerAd(marker, activity, null);
        Wait.until("the immediate action", () -> detected[1] != null);

        assertEquals("Brilanex", detected[0]);
        assertEquals("coupon-2025", detected[1]);
        // The immediate action takes the viewer's place, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The scan path logs DetectedMarker, where the replay test expects ReplayMarker.
        Wait.until("DetectedMarker at the events collection", () -> SdkHost.received("DetectedMarker", "MarkerValue", "33000000002") != null);
    }

    @Test
    public void aHandledImmediateActionAnswersTheHostsCallback() throws Exception {
        Brilanex.performMarker("33000000003", activity, callback);
        Wait.until("the marker's immediate action", () -> done[0] != null);

        assertEquals("success", done[0]);
        // This marker's action starts an ACTION_CALL intent, and the host callback still reports
        // success.
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theAdViewersBackButtonLeavesIt() {
        // Only markerId is given here; the back button needs no page content.
        Intent intent = new Intent(activity, BrilanexAdActivity.class).putExtra("markerId", "33000000001");
        BrilanexAdActivity viewer = Robolectric.buildActivity(BrilanexAdActivity.class, intent).setup().get();
        viewer.findViewById(R.id.back_btn).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theAdViewerOpensTheMarkersPageServesItsContentAndRunsItsActions() throws Exception {
        // A minimal page: metadata and an empty pages array. The intercepted content request must
        // serve it back byte for byte.
        String page = "{\"metadata\":{\"contentName\":\"City tour\",\"contentType\":\"WEB_AD\"},\"pages\":[]}";
        Intent intent = new Intent(activity, BrilanexAdActivity.class).putExtra("markerId", "33000000001").putExtra("webAdPage", page);
        BrilanexAdActivity viewer = Robolectric.buildActivity(BrilanexAdActivity.class, intent).setup().get();
        WebView webView = ((ViewWebviewIad) viewer.findViewById(R.id.brilanexAd)).webView;

        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL carries the marker id after the hash, the appKey set in setUp, and the
        // sdk-viewer flag.
        assertTrue(url, url.contains("/viewer/index.html#/33000000001?appKey=demo-app&sdk-viewer=true"));
        // The request uses the same origin as the viewer, taken from the URL up to "/viewer/",
        // plus the marker's content path. The WebViewClient answers it from the intent's
        // webAdPage.
        WebResourceResponse content = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, url.substring(0, url.indexOf("/viewer/")) + "/rest/api/v1/content/marker/33000000001");
        assertNotNull(content);
        // A Scanner with the \A delimiter returns the whole stream as one token.
        assertEquals(page, new Scanner(content.getData(), "UTF-8").useDelimiter("\\A").next());

        // The action JSON is Base64-encoded with NO_WRAP, so no line break enters the URL path.
        // Overriding that URL runs ReturnToCamera, which finishes the viewer.
        String action = "{\"actionType\":\"ReturnToCamera\",\"params\":{}}";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://action.sdk.example/" + Base64.encodeToString(action.getBytes("UTF-8"), Base64.NO_WRAP));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theAdViewersPagesGetNoAccessToTheDevicesFiles() {
        Intent intent = new Intent(activity, BrilanexAdActivity.class).putExtra("markerId", "33000000001");
        BrilanexAdActivity viewer = Robolectric.buildActivity(BrilanexAdActivity.class, intent).setup().get();
        WebSettings settings = ((ViewWebviewIad) viewer.findViewById(R.id.brilanexAd)).webView.getSettings();
        // The two checks cover both file access in general and file access from file URLs.
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
    }
}
