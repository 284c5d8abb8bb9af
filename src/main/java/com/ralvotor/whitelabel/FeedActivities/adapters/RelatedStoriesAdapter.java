/*
 * Lists stories as plain title rows from the platform's simple_list_item_1 layout, showing at most
 * count of them from the start of the list. Text colour follows nightMode, and a tap opens the
 * story's detail screen with the label "related stories" before calling the listener's onReload.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The related stories under an article, at most count of them, by title; a tap opens the story and tells the
 * page to reload.
 */
public class RelatedStoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int count;
    private final ArrayList<NewsStory> stories;
    private final Activity activity;
    private final boolean nightMode;
    private final StoryClickListener listener;

    public RelatedStoriesAdapter(int count, ArrayList<NewsStory> stories, Activity activity, boolean nightMode, StoryClickListener listener) {
        this.count = count;
        this.stories = stories;
        this.activity = activity;
        this.nightMode = nightMode;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsStory story = stories.get(position);
        // The cast holds because the root view of simple_list_item_1 is a single TextView.
        TextView title = (TextView) holder.itemView;
        title.setText(story.title);
        title.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        // The listener is replaced on each bind, so a recycled row opens the story it now shows.
        title.setOnClickListener(v -> {
            Helper.openStoryDetail(activity, story, "related stories");
            listener.onReload();
        });
    }

    @Override
    public int getItemCount() {
        // The smaller value wins: count 3 with 5 stories shows 3 rows, count 5 with 2 stories
        // shows 2, and count 0 shows none.
        return Math.min(count, stories.size());
    }

    public interface StoryClickListener {
        void onReload();
    }
}
