/*
 * Builds the article screen from a single NewsStory put into the intent, then checks what it
 * shows: the title, the four share-button labels, and the HTML body loaded into the WebView. After
 * the fragment is asked for related stories and tags, the two RecyclerViews and their sections are
 * checked too. A second test replays scroll callbacks on the story's scroll view and counts the
 * post_read analytics events logged after the screen opened.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The article page: a story given by id is fetched and shown with its body, related stories, tags and share buttons;
 * scrolled, its read is logged once.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    /**
     * Each call builds a new activity from the same story JSON, so every test gets its own screen.
     * The JSON carries only header fields; the body text checked later is not in it.
     */
    private static StoryDetailActivity openStory() throws Exception {
        NewsStory story = new NewsStory(new JSONObject().put("post_id", "3001").put("guid", "post-3001")
                .put("title", "Harbour bridge reopens after repairs").put("post_type", "text").put("byline", "A. Reporter")
                .put("date", "2025-05-12 08:00:00").put("category_id", "12").put("category_name", "City"));
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        // putExtra has no overload for List, so the concrete ArrayList, which is Serializable, is
        // passed under "stories".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("stories", stories);
        return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheStoryWithItsBodyRelatedStoriesAndTags() throws Exception {
        StoryDetailActivity activity = openStory();

        TextView title = activity.findViewById(R.id.storyTitle);
        assertEquals("Harbour bridge reopens after repairs", title.getText().toString());
        // each share button names its share
        int[] shares = {R.id.fbShareCV, R.id.twitterShareCV, R.id.whatsappShareCV, R.id.mailShareCV};
        String[] words = {"Facebook", "Twitter", "WhatsApp", "Mail"};
        // The two arrays are paired by index, and each button's first child is read as its label
        // TextView.
        for (int i = 0; i < shares.length; i++) {
            assertEquals(words[i], ((TextView) ((ViewGroup) activity.findViewById(shares[i])).getChildAt(0)).getText().toString());
        }
        WebView body = activity.findViewById(R.id.storyWebView);
        // getLastLoadDataWithBaseURL stays null until the WebView gets its first HTML. The null
        // check therefore comes first, and the text check confirms that the story's body arrived.
        Wait.until("the body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null
                && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The harbour bridge reopened"));

        // The first fragment is taken as the page for the only story in the list.
        StoryDetailFragment page = (StoryDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Related stories and tags are requested directly rather than by scrolling. The tag count
        // is asserted without a wait, while the related stories need the wait below.
        page.loadRelatedNews();
        page.loadTags();
        RecyclerView related = activity.findViewById(R.id.moreStoriesLayoutRV);
        Wait.until("the related stories", () -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
        RecyclerView tags = activity.findViewById(R.id.storyTagsRV);
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storyTagsLL).getVisibility());
        assertTrue(activity.findViewById(R.id.relatedLL).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aStoryScrolled400PxLogsItsReadOnce() throws Exception {
        // Whatever earlier work logged ends at events.size(), so the sublist taken below holds
        // only events logged after the screen opened.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents();
        View scroll = openStory().findViewById(R.id.storyScrollView);
        // onScrollChanged is protected on View, so it is reached by reflection and made accessible
        // in order to replay scroll steps on the scroll view.
        Method scrolled = View.class.getDeclaredMethod("onScrollChanged", int.class, int.class, int.class, int.class);
        scrolled.setAccessible(true);
        // Eight steps of 50 px, from 0→50 up to 350→400, each passing the new and previous y. An
        // event logged on every call would give 8 reads, so the assertion of exactly 1 checks that
        // the read is logged once.
        for (int y = 50; y <= 400; y += 50) {
            scrolled.invoke(scroll, 0, y, 0, y - 50);
        }
        List<FirebaseAnalytics.Event> now = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents();
        List<FirebaseAnalytics.Event> reads = now.subList(events.size(), now.size()).stream()
                .filter(e -> e.name.equals("post_read")).collect(Collectors.toList());
        assertEquals(1, reads.size());
        // The read's postId param must equal the story's post_id, 3001.
        assertEquals("3001", reads.get(0).params.getString("postId"));
    }
}
