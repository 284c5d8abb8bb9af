/*
 * Shows one chip per entry of entities, built by TagsAdapter.chip, with the entry of types at the
 * same position as its content description. A tap logs the entity with its story through
 * AnalyticsTracker, opens search results for the entity text and then calls the listener's
 * onReload. The three lists are read by one shared position, so their orders must line up.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The people, places and things an article names, as chips; a tap searches the stories of the entity and tells
 * the page to reload. originalNames holds only the entities that have one, so it may be shorter.
 */
public class EntitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<String> entities;
    private final ArrayList<String> types;
    private final ArrayList<String> originalNames;
    private final NewsStory story;
    private final EntityClickListener listener;

    public EntitiesAdapter(Activity activity, ArrayList<String> entities, ArrayList<String> types, ArrayList<String> originalNames,
                           NewsStory story, EntityClickListener listener) {
        this.activity = activity;
        this.entities = entities;
        this.types = types;
        this.originalNames = originalNames;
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
        String entity = entities.get(position);
        ((TextView) holder.itemView).setText(entity);
        // types is read at the same index as entities, so it needs at least as many entries.
        holder.itemView.setContentDescription(types.get(position));
        holder.itemView.setOnClickListener(v -> {
            // Positions past the end of originalNames log an empty name: with three entities and
            // two original names, the chip at position 2 logs "".
            AnalyticsTracker.getInstance(activity).logEntityTap(story, entity, position < originalNames.size() ? originalNames.get(position) : "");
            Helper.openSearchResults(activity, entity);
            listener.onReload();
        });
    }

    @Override
    public int getItemCount() {
        // Only entities sets the count; the lengths of types and originalNames play no part in it.
        return entities.size();
    }

    public interface EntityClickListener {
        void onReload();
    }
}
