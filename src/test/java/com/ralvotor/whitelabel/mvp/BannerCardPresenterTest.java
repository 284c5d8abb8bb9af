/*
 * Binds a BannerCardPresenter to a fresh CardView for a given Category, clicks the card, and
 * checks which activity each designType starts. popularPost opens PopularNewsActivity, custom_cat
 * opens CustomCategoryActivity with the category attached, and horoscope_banner starts
 * HoroscopeDetailsActivity for a result. The custom banner test also checks the card height that
 * comes from the image ratio and the margins.
 */
package com.ralvotor.whitelabel.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Banner cards route by designType; a banner card is sized from its ratio and margins. */
@RunWith(RobolectricTestRunner.class)
public class BannerCardPresenterTest {

    /**
     * The card is first added to a RelativeLayout parent, so it has layout params whose height
     * bindView can set. A new presenter and a new ImageView are made on each call.
     */
    private CardView bind(Activity activity, Category category) {
        RelativeLayout parent = new RelativeLayout(activity);
        CardView card = new CardView(activity);
        parent.addView(card, new RelativeLayout.LayoutParams(100, 100));
        new BannerCardPresenter(activity, category).bindView(card, new ImageView(activity));
        return card;
    }

    @Test
    public void popularPostBannerOpensThePopularStories() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The last constructor argument is the designType that picks the route, popularPost here.
        Category category = new Category("1", "Popular", "news", null, null, "popularPost");
        bind(activity, category).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopularNewsActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to build the popular screen itself. The first child of its
        // content view is the list, and the wait passes once that list's adapter holds at least
        // one story.
        Activity popular = Robolectric.buildActivity(PopularNewsActivity.class, next).setup().get();
        ListView shown = (ListView) ((android.view.ViewGroup) popular.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until("the popular stories", () -> shown.getAdapter().getCount() > 0);
    }

    @Test
    public void customCategoryBannerIsSizedAndCarriesItsCategory() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CustomCategoryBanner banner = new CustomCategoryBanner();
        banner.designType = "custom_cat";
        // The expected height below treats "2,1" as width to height of 2 to 1, so the height is
        // half the usable width.
        banner.imageRatio = "2,1";
        // Entries 0 and 2 are the ones taken off the width in the expected height, 10 + 10 = 20
        // px; entries 1 and 3 are zero.
        banner.margin = new float[]{10, 0, 10, 0};
        banner.customCatObj = new Category("7", "Cricket", "news", null, null, "list");
        CardView card = bind(activity, banner);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Integer division of (display width - 20) by 2; for example, a display 320 px wide would
        // give (320 - 20) / 2 = 150.
        assertEquals((width - 20) / 2, card.getLayoutParams().height);

        card.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The category travels as a Serializable extra under custom_cat_object, and its Name must
        // come through intact.
        assertEquals("Cricket", ((Category) next.getSerializableExtra("custom_cat_object")).Name);
        // Built from the same intent, the category screen must take its title from the category's
        // name.
        assertEquals("Cricket", Robolectric.buildActivity(CustomCategoryActivity.class, next).setup().get().getTitle());
    }

    @Test
    public void horoscopeBannerIsStartedForResult103() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        bind(activity, new Category("3", "Horoscope", "news", null, null, "horoscope_banner")).performClick();
        // getNextStartedActivityForResult returns only starts made for a result, so a plain
        // startActivity would not satisfy this check.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 103 is the request code the calling activity gets back with the result.
        assertEquals(103, started.requestCode);
        assertTrue(started.intent.getComponent().getClassName().equals(HoroscopeDetailsActivity.class.getName()));
    }
}
