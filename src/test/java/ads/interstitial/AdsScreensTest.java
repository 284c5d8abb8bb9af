/*
 * Builds real screens in Robolectric at a fixed 360 by 640 dp xhdpi size: the home grid, a story
 * page, the video playlist, the reader library's image viewer and a bare GoogleBannerLoader. It
 * then waits with Wait.until for the analytics events of each ad answer. Each check covers the ad
 * unit, the requested height, the no-fill message and that the slot ends GONE. setUp counts the
 * events already logged so that events() sees only this test's events, filtered by name and one
 * string parameter. Tests that change shared settings put the old value back in finally.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.utility.Document;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailFragment;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screens' banners and interstitials, requested as the app's ad configuration (assets/app_config.json) or the
 * reader library's settings say, each answered "no fill": the screen's own fallback runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsScreensTest {
    private int seen;

    @Before
    public void setUp() {
        // The count lets events() ignore everything logged before this test.
        seen = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents().size();
    }

    /** The events logged since the test began whose name and parameter match. */
    private List<FirebaseAnalytics.Event> events(String name, String key, String value) {
        List<FirebaseAnalytics.Event> all = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents();
        // Calling equals on value skips events whose getString gives null for the key, instead of
        // throwing.
        return all.subList(seen, all.size()).stream()
                .filter(e -> e.name.equals(name) && value.equals(e.params.getString(key))).collect(Collectors.toList());
    }

    @Test
    public void homeRequestsItsTopAndListingBannersOneAfterAnotherAndHidesEachUnfilled() throws Exception {
        // a banner after every title, so that the stub server's short sections have listing slots
        BannerAdConfig listing = AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).platFormConfig.appAdsConfig.epaperAdsConfig.getBannerAdConfig();
        // The configuration object is shared and changed in place, so the old count is kept for
        // the finally block.
        int count = listing.bannerAdsAndroidCount;
        listing.bannerAdsAndroidCount = 1;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        try {
            // Waits for two sections in the adapter and at least one page view built before the
            // banners are counted.
            Wait.until("the sections", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
            // the top slot fails first, then the chain asks for each listing slot after it in turn
            Wait.until("two listing banners answered", () -> events("monetization_listing", "location", "listing-epaper").size() >= 2);
        } finally {
            listing.bannerAdsAndroidCount = count;
        }
        // The first top-slot event is the failed request, with its unit and error.
        FirebaseAnalytics.Event top = events("monetization_listing", "location", "top-epaper").get(0);
        assertEquals("/1000/epaper-top", top.params.getString("adunit"));
        assertEquals("ERROR_CODE_NO_FILL", top.params.getString("errMsg"));
        // The second listing answer also names the listing unit.
        assertEquals("/1000/epaper-listing", events("monetization_listing", "location", "listing-epaper").get(1).params.getString("adunit"));

        RecyclerView titles = pager.getChildAt(0).findViewById(R.id.homeEpaperRV);
        titles.measure(0, 0);
        // Measuring, then laying out at 1000 by 8000 px makes the RecyclerView bind rows; without
        // a layout pass it has no children to search.
        titles.layout(0, 0, 1000, 8000);
        List<AdView> banners = find(titles, AdView.class, new ArrayList<>());
        // Checked first so that the GONE loop below cannot pass with no banners.
        assertFalse(banners.isEmpty());
        for (AdView banner : banners) {
            assertEquals(View.GONE, banner.getVisibility());
        }
    }

    @Test
    public void articlePageHidesItsTopBannerGoesOnAndHidesItsBottomBanner() throws Exception {
        NewsStory story = new NewsStory(new JSONObject().put("post_id", "3001").put("guid", "post-3001")
                .put("title", "Harbour bridge reopens after repairs").put("post_type", "text").put("byline", "A. Reporter")
                .put("date", "2025-05-12 08:00:00").put("category_id", "12").put("category_name", "City"));
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        StoryDetailActivity page = Robolectric.buildActivity(StoryDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("stories", stories)).setup().get();

        // The first fragment, cast to the story page's type, is the one that holds the banner
        // fields.
        StoryDetailFragment fragment = (StoryDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        Wait.until("the top banner answered", () -> !events("monetization", "location", "Banner-top").isEmpty());
        assertEquals("ERROR_CODE_NO_FILL", events("monetization", "location", "Banner-top").get(0).params.getString("errMsg"));
        // 50 is the standard banner height; the bottom slot below asks for 250, a medium
        // rectangle.
        assertEquals(50, events("banner_ad_request", "location", "Banner-top").get(0).params.getInt("ad_height"));
        // banner() reads the fragment's private AdView field by reflection.
        assertEquals("/1000/story-top", banner(fragment, "topAdView").getAdUnitId());
        // the placeholder shown while it loaded is hidden
        ViewGroup top = page.findViewById(R.id.top_ad_layout).findViewById(R.id.linearLayout);
        assertEquals(View.GONE, top.getVisibility());
        // The placeholder ImageView stays as the first child; only its layout is hidden.
        assertTrue(top.getChildAt(0) instanceof ImageView);
        // the top banner's failure goes on to the in-content slot, which a text post (as the server has it) leaves out
        assertEquals(View.GONE, page.findViewById(R.id.story_box_ad_layout).getVisibility());
        assertTrue(events("banner_ad_request", "location", "Banner - in content").isEmpty());

        // scrolled to the end, the page asks for its bottom banner
        View scroll = page.findViewById(R.id.storyScrollView);
        Method scrolled = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        scrolled.setAccessible(true);
        // onScrollChanged is protected, so reflection calls it with the scroll view's top going
        // from 0 to 10 px. The scroll view's own handling and listeners then run without a real
        // scroll.
        scrolled.invoke(scroll, 0, 10, 0, 0);
        Wait.until("the bottom banner answered", () -> !events("monetization", "location", "Banner-after content").isEmpty());
        assertEquals(250, events("banner_ad_request", "location", "Banner-after content").get(0).params.getInt("ad_height"));
        assertEquals("/1000/story-bottom", banner(fragment, "bottomAdView").getAdUnitId());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_ad_layout).findViewById(R.id.linearLayout).getVisibility());
    }

    @Test
    public void videoPlaylistAsksForItsMiddleBannerAndHidesItUnfilled() throws Exception {
        VideoPlaylistActivity playlist = Robolectric.buildActivity(VideoPlaylistActivity.class).setup().get();
        Wait.until("the middle banner answered", () -> !events("monetization", "location", "Banner-top").isEmpty());
        assertEquals("ERROR_CODE_NO_FILL", events("monetization", "location", "Banner-top").get(0).params.getString("errMsg"));
        // the feeds' middle slot, a medium rectangle
        assertEquals(250, events("banner_ad_request", "location", "Banner-top").get(0).params.getInt("ad_height"));
        // Here middleAdLayout itself is hidden, not an inner layout.
        assertEquals(View.GONE, playlist.findViewById(R.id.middleAdLayout).getVisibility());
    }

    private static AdView banner(StoryDetailFragment page, String field) throws Exception {
        // getDeclaredField finds only fields declared in StoryDetailFragment itself, not inherited
        // ones.
        Field view = StoryDetailFragment.class.getDeclaredField(field);
        view.setAccessible(true);
        return (AdView) view.get(page);
    }

    @Test
    public void readerKeepsItsBannerHiddenAndItsInterstitialUnshown() throws Exception {
        // Granted up front so that the reader's storage permission checks pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host app's settings of the reader library
        Viewerlib.init(RuntimeEnvironment.getApplication());
        Viewerlib.getInstance().setShowBannerAd(true);
        Viewerlib.getInstance().setShowInterstistialAd(true);
        Viewerlib.getInstance().setInterstitialAdAfterSwipe(2);
        Viewerlib.getInstance().setEpaperBannerAdsId("/1000/reader-banner");
        Viewerlib.getInstance().setEpaperInterstitialAdsId("/1000/reader-interstitial");
        // The reader settings are shared, so the old seconds are kept and put back in finally.
        int seconds = Viewerlib.getInstance().getInterstitialAdAfterSeconds();
        // With 2 swipes and 1 second set, the waits and three page turns in readAFreeVolume pass
        // both limits.
        Viewerlib.getInstance().setInterstitialAdAfterSeconds(1);
        try {
            readAFreeVolume();
        } finally {
            Viewerlib.getInstance().setInterstitialAdAfterSeconds(seconds);
        }
    }

    @Test
    public void aLoaderWithoutAContainerStillCreatesAndRequestsItsBanner() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // No container is given; createBannerAd returns the AdView, whose unit is checked.
        View banner = new GoogleBannerLoader(screen).createBannerAd("/1000/epaper-top", "top-epaper", AdSize.BANNER);
        assertEquals("/1000/epaper-top", ((AdView) banner).getAdUnitId());
        Wait.until("the banner's answer", () -> !events("monetization", "location", "top-epaper").isEmpty());
    }

    private void readAFreeVolume() throws Exception {
        Document free = Document.createObject("5001", "12 May 2025", "Harbour bridge reopens", null, "newspaper", "101", "Daily Ledger", "0.00");
        ImageViewerActivity reader = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("document", free)
                        .putExtra("current_page_no", 1).putExtra("show_HD_switch_dialog", false)).setup().get();
        ViewPager pager = reader.findViewById(R.id.ViewPages);
        // Waits for all four pages, which the swipe loop below walks through.
        Wait.until("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

        RelativeLayout banner = reader.findViewById(R.id.r_ad);
        // The banner's failed event is awaited before the layout's visibility is checked.
        Wait.until("the banner answered", () -> !events("Ads_BANNER", "action", "failed").isEmpty());
        assertEquals(View.GONE, banner.getVisibility());
        // The library's banner id is the unit that the reader's AdView requests.
        assertEquals("/1000/reader-banner", ((AdView) banner.getChildAt(0)).getAdUnitId());

        // past the swipes and seconds the settings ask for, the reader loads an interstitial
        Thread.sleep(1100);
        // Real time passes in the sleep above and looper time passes here, 1.1 s each, past the 1
        // second set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Pages 1 to 3 are three turns from page 0, past the 2 swipes set; each turn gets 200 ms
        // of looper time for its callbacks.
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Wait.until("the interstitial answered", () -> !events("Ads_INTERSTITIAL", "action", "failed").isEmpty());
        // 3 is AdRequest.ERROR_CODE_NO_FILL, so the label names a no-fill answer.
        assertEquals("onFailedToReceiveAd (3)", events("Ads_INTERSTITIAL", "action", "failed").get(0).params.getString("label"));
        // There is no displayed event, because the failed interstitial was never shown.
        assertTrue(events("Ads_INTERSTITIAL", "action", "displayed").isEmpty());
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // A match is added before its children are searched, so the list is in depth-first order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
