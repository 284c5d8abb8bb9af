/*
 * Each row is a chip view from TagsAdapter.chip, bound to one category's name and tinted with the
 * theme's link color when one is set. A tap logs a category view, starts FeedListingActivity with
 * the category as its extra, and then calls the listener's onReload, in that order.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.FeedListingActivity;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * An article's categories as chips over its title; a tap opens the category's listing and tells the page to
 * reload.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<Category> categories;
    private final StoryDetailTheme theme;
    private final CategoryClickListener listener;

    public CategoryAdapter(Activity activity, ArrayList<Category> categories, StoryDetailTheme theme, CategoryClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.theme = theme;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the chip.
        return new RecyclerView.ViewHolder(TagsAdapter.chip(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = categories.get(position);
        // The cast relies on TagsAdapter.chip returning a TextView.
        TextView chip = (TextView) holder.itemView;
        chip.setText(category.Name);
        // The color comes from the single theme given to the constructor, so every chip gets the
        // same one. Without a theme or color, the chip keeps its own color.
        if (theme != null && Helper.isNotEmpty(theme.linkColor)) {
            chip.setTextColor(Color.parseColor(theme.linkColor));
        }
        chip.setOnClickListener(v -> {
            AnalyticsTracker.getInstance(activity).logCategoryView(category);
            activity.startActivity(new Intent(activity, FeedListingActivity.class).putExtra("category", category));
            // Called unconditionally, so the constructor must receive a non-null listener.
            listener.onReload();
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Called once per chip tap, after the listing activity has been started.
     */
    public interface CategoryClickListener {
        void onReload();
    }
}
