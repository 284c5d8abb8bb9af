/*
 * Shows ShareWidgetFragment through its factory in a Robolectric activity and checks its title
 * text, its share button and its close button. The share is found by stepping the main looper
 * until an activity start appears. Closing is checked through a long preference. A second test
 * checks that the fragment is still present after the activity is recreated.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The share widget under a story: it shows the story, shares it (as text without a card container), and keeps when it was closed. */
@RunWith(RobolectricTestRunner.class)
public class ShareWidgetFragmentTest {

    /**
     * Every widget is shown under the tag "share", and the looper is idled so the view exists on
     * return. The container may be null, and the last factory argument is false in every call.
     */
    private ShareWidgetFragment show(AppCompatActivity activity, LinearLayout container, NewsStory story) {
        ShareWidgetFragment widget = ShareWidgetFragment.ShareWidgetFactory.newInstance(story, container, false);
        widget.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    @Test
    public void sharesTheStoryAndRemembersTheClose() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        NewsStory story = new NewsStory(activity);
        story.postId = "3002";
        story.title = "Council agrees next year's budget";
        story.excerpt = "More money for parks and street lights.";
        story.shareUrl = "https://www.news.example/post/3002";

        // A null container is passed here, so the share button is pressed with no card container.
        ShareWidgetFragment widget = show(activity, null, story);
        assertEquals(story.title, ((TextView) widget.requireView().findViewById(R.id.storyTitleTextView)).getText().toString());
        // The share completes later, so the loop below steps the looper by 100 ms until an
        // activity start appears.
        widget.requireView().findViewById(R.id.shareImageView).performClick();
        Wait.until("the share", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // The started activity is a chooser, and the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the share URL is required in the text; the title and excerpt are not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(story.shareUrl));

        // A second widget, this time given the container, is shown only so its close button can be
        // pressed.
        show(activity, container, story).requireView().findViewById(R.id.closeWidgetImageView).performClick();
        // Any positive value passes for share_widget_last_shared in the share-widget-pref file.
        assertTrue(Helper.getLongPref(activity, "share-widget-pref", "share_widget_last_shared") > 0);
    }

    @Test
    public void openWidgetIsRestoredWhenTheScreenRotates() {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        NewsStory story = new NewsStory(screen.get());
        story.postId = "3003";
        story.title = "Ferry timetable changes from Monday";
        // The returned widget is unused; showing it under the tag "share" is enough for the lookup
        // after recreate.
        show(screen.get(), null, story);

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the fragment's presence is checked after the rebuild, not its view or its story.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("share"));
    }
}
