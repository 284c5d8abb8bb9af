/*
 * Exercises the library singleton under Robolectric: a login that fills the stored profile,
 * opening the PDF reader, a logout that clears the token and email, the ad and HD settings, and
 * deleting last-read records. setUp initialises the singleton with the application context before
 * fetching the instance, so init always comes before getInstance. The reader launch is checked
 * through the intent the activity's shadow records, not by running the reader.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.Document;
import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewerlibTest {
    private Activity activity;
    private Viewerlib viewerlib;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its shadow can report
        // the activities it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Viewerlib.init(activity.getApplicationContext());
        viewerlib = Viewerlib.getInstance();
    }

    @Test
    public void loginLoadsTheProfileAndOpenViewerStartsTheReader() throws Exception {
        viewerlib.dologin(activity, "demo-session");
        // Login finishes asynchronously, so the test polls until the stored email appears instead
        // of asserting straight away.
        Wait.until("the profile's email", () -> "reader@mail.example".equals(viewerlib.getuser_email(activity)));
        // The logged-in GET base must lie under the server address the test harness publishes as a
        // system property.
        assertTrue(viewerlib.getLoggedinGetApiBase().startsWith(System.getProperty(Servers.SETTING)));

        // With these arguments the started intent must carry volume id 5001, the preview reading
        // mode and the SD viewer type, as the assertions below spell out.
        viewerlib.openViewer(activity, "pdf", "5001", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("volume_id"));
        assertEquals("preview", started.getStringExtra("readingmode"));
        assertEquals("SD", started.getStringExtra("viewer_type"));

        viewerlib.dologout(activity);
        // After logout the token reads back as null but the email as an empty string, so the two
        // getters report a cleared value differently.
        assertNull(viewerlib.getRWToken(activity));
        assertEquals("", viewerlib.getuser_email(activity));
    }

    @Test
    public void settingsOutliveTheFieldsAndZeroSwipesStillDivide() {
        viewerlib.setShowBannerAd(false);
        viewerlib.setHDViewerEnabled(true);
        // Zero is read back as 1, so a later division or modulo by the swipe count cannot divide
        // by zero; a positive value such as 3 is read back unchanged.
        viewerlib.setInterstitialAdAfterSwipe(0);
        assertFalse(viewerlib.getShowBannerAd());
        assertTrue(viewerlib.IsShowingHDButton());
        assertEquals(1, viewerlib.getInterstitialAdAfterSwipe());
        viewerlib.setInterstitialAdAfterSwipe(3);
        assertEquals(3, viewerlib.getInterstitialAdAfterSwipe());
    }

    @Test
    public void deleteViewerDataRemovesTheLastReadsAtOnce() {
        // Two records are read at pages 2 and 5; deleting only 9101 must leave 9102 in the list
        // read straight afterwards, with no wait in between.
        Document.createObject("9101", "One", "", "", "pdf", "1", "T", "0.00").markRead(2);
        Document.createObject("9102", "Two", "", "", "pdf", "1", "T", "0.00").markRead(5);
        viewerlib.deleteViewerData(new ArrayList<>(Collections.singletonList("9101")));
        ArrayList<String> left = new ArrayList<>();
        for (Document document : viewerlib.getLastreads(activity)) left.add(document.get_VID());
        assertFalse(left.contains("9101"));
        assertTrue(left.contains("9102"));
    }
}
