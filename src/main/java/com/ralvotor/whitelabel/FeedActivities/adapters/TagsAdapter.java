/*
 * Shows one chip per tag, and owns chip, the padded TextView that EntitiesAdapter also builds its
 * rows from. A tap logs the tag with its story through AnalyticsTracker, opens search results for
 * the tag text and then calls the listener's onReload.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * An article's tags as chips; a tap searches the stories of the tag and tells the page to reload.
 */
public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<String> tags;
    private final NewsStory story;
    private final TagClickListener listener;

    public TagsAdapter(Activity activity, ArrayList<String> tags, NewsStory story, TagClickListener listener) {
        this.activity = activity;
        this.tags = tags;
        this.story = story;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(TagsAdapter.chip(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String tag = tags.get(position);
        ((TextView) holder.itemView).setText(tag);
        holder.itemView.setOnClickListener(v -> {
            AnalyticsTracker.getInstance(activity).logTagTap(story, tag);
            Helper.openSearchResults(activity, tag);
            listener.onReload();
        });
    }

    @Override
    public int getItemCount() {
        // One chip per tag; an empty list shows no rows.
        return tags.size();
    }

    /** A chip of the article page's tag, entity and category rows. */
    static TextView chip(Context context) {
        TextView chip = new TextView(context);
        // The 8dp value is converted to pixels and truncated to an int; half of it becomes the
        // vertical padding.
        int padding = (int) Helper.dpToPx(context, 8);
        // Integer halving rounds down: if the conversion gives 16, the chip gets 16px left and
        // right and 8px top and bottom, while 21 would give 10px top and bottom.
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        return chip;
    }

    public interface TagClickListener {
        void onReload();
    }
}
