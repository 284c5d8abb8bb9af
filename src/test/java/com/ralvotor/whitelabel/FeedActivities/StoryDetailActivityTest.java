package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article page: a story given by id is fetched and shown with its body, related stories and tags. */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    @Test
    public void opensTheStoryWithItsBodyRelatedStoriesAndTags() throws Exception {
        NewsStory story = new NewsStory(new JSONObject().put("post_id", "3001").put("guid", "post-3001")
                .put("title", "Harbour bridge reopens after repairs").put("post_type", "text").put("byline", "A. Reporter")
                .put("date", "2025-05-12 08:00:00").put("category_id", "12").put("category_name", "City"));
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class).putExtra("stories", stories);
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.storyTitle);
        assertEquals(story.title, title.getText().toString());
        WebView body = activity.findViewById(R.id.storyWebView);
        Wait.until("the body", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null
                && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The harbour bridge reopened"));

        StoryDetailFragment page = (StoryDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        page.loadRelatedNews();
        page.loadTags();
        RecyclerView related = activity.findViewById(R.id.moreStoriesLayoutRV);
        Wait.until("the related stories", () -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
        RecyclerView tags = activity.findViewById(R.id.storyTagsRV);
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storyTagsLL).getVisibility());
        assertTrue(activity.findViewById(R.id.relatedLL).getVisibility() == View.VISIBLE);
    }
}
