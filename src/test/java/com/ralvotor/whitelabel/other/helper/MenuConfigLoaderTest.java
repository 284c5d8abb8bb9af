/*
 * Seeds the AppConfig preferences with a menu JSON and a Remote Config default, starts
 * AppConfigSplashScreen, and reads the news-for-me audience flag from the remote-config-pref
 * preferences. A cat_12 value equal to the sub-category id 12 must set the flag. The value 7,
 * which is only the parent category's id, must leave it false. A menu with no data array must not
 * make the splash finish.
 */
package com.ralvotor.whitelabel.other.helper;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The splash screen checks the cached menu's categories, sub-categories too, against Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigLoaderTest {

    /**
     * One category, id 7, nests one sub-category, id 12, so a match on 12 can come only from the
     * sub-category list.
     */
    private static final String MENU = "{\"data\":[{\"id\":\"7\",\"name\":\"Top\",\"type\":\"news\",\"icon\":\"\","
            + "\"sub_category\":[{\"id\":\"12\",\"name\":\"For you\",\"type\":\"news\",\"icon\":\"\"}]}]}";

    private static SharedPreferences startSplash(String remoteKey, String remoteValue) {
        Context context = RuntimeEnvironment.getApplication();
        RwPref appConfig = RwPref.getInstance(context, "AppConfig");
        appConfig.putString("menu", MENU);
        // apply is called before the activity is built, so the menu is in place when the splash
        // starts.
        appConfig.apply();
        // The default under the given key is the value the splash sees for that key in these
        // tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(remoteKey, remoteValue));
        Robolectric.buildActivity(AppConfigSplashScreen.class).setup();
        return context.getSharedPreferences("remote-config-pref", Context.MODE_PRIVATE);
    }

    @Test
    public void matchingCategoryMarksTheNewsForMeAudience() throws Exception {
        // Key cat_12 with value "12", the sub-category's id.
        SharedPreferences prefs = startSplash("cat_12", "12");
        Wait.until("the audience flag", () -> prefs.getBoolean("is_user_part_of_news_for_me_audience", false));
    }

    @Test
    public void menuWithoutCategoriesStillStartsTheSplash() {
        RwPref appConfig = RwPref.getInstance(RuntimeEnvironment.getApplication(), "AppConfig");
        appConfig.putString("menu", "{\"status\":\"ok\"}");
        appConfig.apply();
        // isFinishing being false shows the splash carried on even though the menu has no data
        // array.
        assertFalse(Robolectric.buildActivity(AppConfigSplashScreen.class).setup().get().isFinishing());
    }

    @Test
    public void otherValueLeavesTheAudienceUnset() {
        // Value "7" matches only the top category's id, not 12.
        SharedPreferences prefs = startSplash("cat_12", "7");
        // Idling the main looper first runs pending work, so the false read below is the outcome
        // and not an early read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("is_user_part_of_news_for_me_audience", false));
    }
}
