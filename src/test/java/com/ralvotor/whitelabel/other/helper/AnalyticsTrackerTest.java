/*
 * Calls AnalyticsTracker.trackShare once and checks that one volume_share event carries volumeId
 * and the configured wid. It must be the last entry both in the Firebase Analytics events list and
 * in the list returned by com.flurry.android.b.events().
 */
package com.ralvotor.whitelabel.other.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void volumeShareReachesBothAnalyticsServices() {
        Context context = RuntimeEnvironment.getApplication();

        AnalyticsTracker.getInstance(context).trackShare("vol-42");

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(context).getEvents();
        // Only the last event is checked, so events logged earlier in the same process do not
        // affect the result.
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("volume_share", event.name);
        assertEquals("vol-42", event.params.getString("volumeId"));
        // the websiteId of assets/app_config.json
        assertEquals(1, event.params.getInt("wid"));

        List<Map.Entry<String, Map<String, String>>> copies = com.flurry.android.b.events();
        Map.Entry<String, Map<String, String>> copy = copies.get(copies.size() - 1);
        assertEquals("volume_share", copy.getKey());
        assertEquals("vol-42", copy.getValue().get("volumeId"));
        // The second list holds params as strings, so the wid read as int 1 from Firebase appears
        // here as "1".
        assertEquals("1", copy.getValue().get("wid"));
    }
}
