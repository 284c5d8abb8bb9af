/*
 * Builds a ShareImageIntent in a Robolectric activity for a story whose full image URL is built
 * from the base address in the system property named by Servers.SETTING. It then steps the main
 * looper until the activity starts something, and inspects the chooser that was started: its
 * wrapped share intent, the text, the image URI and the container.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share card: drawn from the story and its image, saved, and put in a share intent with the story's text. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageIntentTest {

    @Test
    public void sharesTheStoryCardAsAnImageWithItsText() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        NewsStory story = new NewsStory(activity);
        story.title = "Harbour bridge reopens after repairs";
        story.shareUrl = "https://www.news.example/post/3001";
        story.fullImage = System.getProperty(Servers.SETTING) + "/cache.example/post/3001.jpg";

        // The instance is not kept, because the constructor alone starts the share and the share
        // finishes later.
        new ShareImageIntent(activity, story, container, "");
        // Wait.until repeats this check. Each pass moves the main looper's clock on 100 ms so that
        // posted and delayed work runs, and peek leaves the started intent in place for the read
        // below.
        Wait.until("the share", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });

        // getNextStartedActivity takes the intent off the queue that peek only looked at.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the prefix is checked: the title, a newline, the share URL and a newline. Any text
        // after it is not constrained.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(story.title + "\n" + story.shareUrl + "\n"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The saved card is shared as a content URI under this file provider authority.
        assertEquals("com.quarifen.epaper.fileprovider", image.getAuthority());
        // The container the card was drawn in ends up GONE.
        assertEquals(View.GONE, container.getVisibility());
    }
}
