/*
 * Drives ShareSaveBottomSheet in a Robolectric activity by finding options by their visible title
 * and clicking them. It checks each option's lasting effect: a row in the bookmark database, a
 * JSON map in the AppConfig preferences, and a mailto intent. The second test recreates the
 * activity with the sheet open and checks that the restored sheet still acts on the same story.
 * The first test turns the news-source flag on the AppConfiguration singleton on, then sets it
 * back to false at its end.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The share sheet of a story: bookmark it, hide its source, report it as spam. */
@RunWith(RobolectricTestRunner.class)
public class ShareSaveBottomSheetTest {

    /**
     * Each call shows a fresh sheet for the story and clicks the first row whose title text equals
     * the option exactly. If no row matches, the test fails with AssertionError.
     */
    private void tap(AppCompatActivity activity, NewsStory story, String option) {
        ShareSaveBottomSheet sheet = ShareSaveBottomSheet.Factory.newInstance("story", story, null, null);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        // Idling runs the pending fragment transaction, so the sheet's view and its list rows
        // exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = sheet.requireView().findViewById(R.id.optionsRV);
        // Only rows the RecyclerView has laid out as children are searched, so an option outside
        // the laid-out rows would not be found.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView title = options.getChildAt(i).findViewById(R.id.optionTitle);
            if (title.getText().toString().equals(option)) {
                options.getChildAt(i).performClick();
                // Idling again lets work posted by the click finish before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    @Test
    public void bookmarksHidesTheSourceAndReportsSpam() {
        AppCompatActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // source_data lists one source, id 7, named City Times. commit writes synchronously, so
        // the value is stored before the sheet is shown. The same name appears in the expected
        // hide option title and spam subject.
        activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putString("source_data", "{\"data\":[{\"id\":\"7\",\"name\":\"City Times\",\"icon\":\"\"}]}").commit();
        // This flag is set on the process-wide configuration singleton, so the test switches it
        // back off at its end.
        AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource = true;
        NewsStory story = new NewsStory(activity);
        story.postId = "3001";
        story.title = "Harbour bridge reopens after repairs";
        story.newsSourceId = "7";

        tap(activity, story, "Add to bookmarks");
        assertTrue(BookmarkDbHelper.getInstance(activity).checkIfBookmarked("3001"));

        tap(activity, story, "Hide stories from City Times");
        // The blocked list is a JSON map from source id to true. With only source 7 hidden, it is
        // exactly this string.
        assertEquals("{\"7\":true}", activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getString("source_blocked_data", null));

        tap(activity, story, "Report spam");
        // The spam report starts a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject joins "Reported Spam" and the source name with " | ", and the body starts
        // with the story title.
        assertTrue(mail.getDataString().startsWith("mailto:spam@epaperhub.example?subject=Reported Spam | City Times&body=Harbour bridge"));
        AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource = false;
    }

    @Test
    public void openSheetIsRestoredWithItsStoryWhenTheScreenRotates() {
        // The controller is kept rather than the activity, because recreate replaces the activity
        // and get() then returns the new one.
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        NewsStory story = new NewsStory(screen.get());
        story.postId = "3002";
        story.title = "Night buses return to the coast road";
        ShareSaveBottomSheet.Factory.newInstance("story", story, null, null).show(screen.get().getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one with its saved state. The fragment
        // manager rebuilds the sheet without another newInstance call.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up on the new activity's fragment manager by the tag given to
        // show().
        ShareSaveBottomSheet sheet = (ShareSaveBottomSheet) screen.get().getSupportFragmentManager().findFragmentByTag("sheet");
        RecyclerView options = sheet.requireView().findViewById(R.id.optionsRV);
        // Row index 1 must be the bookmark option, since post 3002 is then expected to be
        // bookmarked. No looper idle follows, so the bookmark has to be written during the click
        // itself.
        options.getChildAt(1).performClick();
        assertTrue(BookmarkDbHelper.getInstance(screen.get()).checkIfBookmarked("3002"));
    }
}
