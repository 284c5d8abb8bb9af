/*
 * Drives each ad caller in Robolectric against no-fill answers and checks the analytics events it
 * logs and what it leaves in its layout or callback. setUp builds one activity, loads the app
 * configuration and counts the events already logged. newEvents returns only events logged after
 * that count with a given name. answer drains the main looper so that queued ad callbacks run
 * before the asserts.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import ads.pubmatic.handler.AdSizeFactory;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every ad network answers "no fill" here: each caller's failure path and fallback must run. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {

    private Activity activity;
    private int seen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app loads assets/app_config.json at its start: ads on, Google Ad Manager, a unit for each slot
        AppConfiguration.getInstance(activity);
        // Counting the events already logged lets newEvents ignore whatever ran before this test.
        seen = FirebaseAnalytics.getInstance(activity).getEvents().size();
    }

    private List<FirebaseAnalytics.Event> newEvents(String name) {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(activity).getEvents();
        // subList from seen skips older events, and the stream then keeps those with the asked
        // name, in logging order.
        return events.subList(seen, events.size()).stream().filter(e -> e.name.equals(name)).collect(Collectors.toList());
    }

    private static void answer() {
        // idle runs the tasks due now on the main looper, including tasks they post for now, but
        // no delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialNoFillIsReportedAndShowingAsksAgain() {
        InterstitialAdManager.getInstance().requestInterstitial(activity, true);
        answer();
        List<FirebaseAnalytics.Event> failures = newEvents("monetization");
        // There is one event, the failed request, marked with status 0 and the slot as its
        // location.
        assertEquals(1, failures.size());
        assertEquals("0", failures.get(0).params.getString("status"));
        assertEquals("Interstitial - over", failures.get(0).params.getString("location"));

        // nothing loaded: showAd requests a new one instead of showing, and saves no show time
        InterstitialAdManager.getInstance().showAd(activity);
        answer();
        // A second event appears because showAd's new request failed the same way.
        assertEquals(2, newEvents("monetization").size());
        assertEquals(0, Helper.getLongPreference(activity, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED"));
    }

    @Test
    public void googleBannerNoFillLeavesItsLayoutHidden() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setVisibility(View.GONE);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("/1000/epaper-sticky");

        new BannerAdHelper().loadGoogleBanner("Banner - bottom", adView, layout, activity, "test");
        // The helper is hooked up before the test itself issues the request, so the no-fill answer
        // reaches it.
        adView.loadAd(new AdRequest.Builder().build());
        answer();

        assertEquals(View.GONE, layout.getVisibility());
        // Nothing was added, so no banner sits in the hidden layout.
        assertEquals(0, layout.getChildCount());
        List<FirebaseAnalytics.Event> failures = newEvents("monetization");
        assertEquals(1, failures.size());
        // errMsg holds the name of the error code, not its number.
        assertEquals("ERROR_CODE_NO_FILL", failures.get(0).params.getString("errMsg"));
    }

    @Test
    public void pubmaticBannerNoFillReachesTheCallback() {
        LinearLayout layout = new LinearLayout(activity);
        POBBannerView banner = new POBBannerView(activity, "example-publisher", 1, "pubmatic-unit",
                new AdSizeFactory(activity, "/1000/story-top", AdSize.BANNER));
        // A one-slot array lets the anonymous callback leave a result that the test can read.
        String[] reason = new String[1];
        new BannerAdHelper().loadPubmaticBanner("Banner-top", banner, layout, activity, "test", new AdCallback() {
            @Override
            public void onSuccess() {
                reason[0] = "loaded";
            }

            @Override
            public void onFailure(String failure) {
                reason[0] = failure;
            }
        }, true);
        banner.c0();
        answer();

        // reason would stay null if neither callback had run.
        assertEquals("ERROR_CODE_NO_FILL", reason[0]);
        // no creative size, so no placeholder was put in the layout
        assertEquals(0, layout.getChildCount());
        assertEquals("ERROR_CODE_NO_FILL", newEvents("pubmatic_monetization").get(0).params.getString("errMsg"));
    }

    @Test
    public void nativeNoFillIsReportedAndHandsNoAds() {
        Object[] handed = new Object[1];
        new NativeAdLoader().loadAds(activity, 5, ads -> handed[0] = ads, false, true);
        answer();

        // handed stays null because the consumer was not given any ads.
        assertNull(handed[0]);
        List<FirebaseAnalytics.Event> failures = newEvents("monetization_native");
        assertEquals(1, failures.size());
        // The native event carries the numeric code, unlike the banners' errMsg names.
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failures.get(0).params.getInt("errorCode"));
    }
}
