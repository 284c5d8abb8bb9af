/*
 * Builds a list in code and requests 10 popular posts for a duration taken from configuration.
 * Each story in the response is added to stories, and its title to the adapter, in the same order,
 * so a tap's position finds its story. A failed request shows a toast and leaves the list empty.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;

import java.util.ArrayList;

import app.network.ApiClient;

/**
 * The popular stories of the configured duration (3 by default), by title; a tap opens the story.
 */
public class PopularNewsActivity extends BaseActivity {

    /**
     * Shares its index with the adapter: entry i is the story whose title is row i.
     */
    final ArrayList<NewsStory> stories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Popular News");
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                Helper.openStoryDetail(this, stories.get(position), "popular news"));
        setContentView(listView);

        // A missing features config and a missing popular news config both fall back to 3.
        PopularNewsConfig config = AppConfiguration.getInstance().platFormConfig.featuresConfig != null
                ? AppConfiguration.getInstance().platFormConfig.featuresConfig.popularNewsConfig : null;
        int duration = config != null ? config.getSearchDuration() : 3;
        // With website key K and no config, the URL ends in K/record/10/duration/3. The record
        // count is fixed at 10.
        String url = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance().websiteKey + "/record/10/duration/" + duration;
        ApiClient.getInstance(this).getJson(url, (Response.Listener<org.json.JSONObject>) response -> {
            // A response whose status is false or missing is treated like one with no data.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                NewsStory story = new NewsStory(data.optJSONObject(i));
                stories.add(story);
                // Adding to an attached ArrayAdapter notifies the list, so rows appear as they are
                // parsed.
                adapter.add(story.title);
            }
        }, error -> Toast.makeText(this, "Could not load popular news", Toast.LENGTH_SHORT).show(), false);
    }
}
