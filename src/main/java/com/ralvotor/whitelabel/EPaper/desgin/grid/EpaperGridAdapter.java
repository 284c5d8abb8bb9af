/*
 * Adapts two lists for search results. Stories are the RecyclerView rows, while volumes are never
 * rows and are drawn only by setInflatedLayout into a separate LinearLayout. Both kinds of row use
 * item_search_result and SearchResultAdapter.bind, so they look alike. The constructor keeps the
 * caller's lists rather than copies, so a caller that changes stories must notify the adapter.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;

import java.util.ArrayList;

/**
 * The e-paper search's results: the posts found, one row each (a tap opens the post's page), and, with
 * showTitles, the matching titles as rows of the layout above the list (a tap opens the title's volume).
 */
public class EpaperGridAdapter extends RecyclerView.Adapter<EpaperGridAdapter.ResultHolder> {

    private final Activity activity;
    private final ArrayList<NewsStory> stories;
    private final ArrayList<Volume> volumes;
    private final boolean showTitles;

    public EpaperGridAdapter(Activity activity, ArrayList<NewsStory> stories, ArrayList<Volume> volumes, boolean showTitles, boolean paged) {
        this.activity = activity;
        this.stories = stories;
        this.volumes = volumes;
        this.showTitles = showTitles;
    }

    public void setInflatedLayout(LinearLayout layout) {
        // Empties the layout first, so calling this again rebuilds the rows rather than appending
        // to them; with showTitles false or no volumes, the layout ends up empty.
        layout.removeAllViews();
        for (int i = 0; showTitles && volumes != null && i < volumes.size(); i++) {
            final Volume volume = volumes.get(i);
            // Reuses onCreateViewHolder with the layout as parent; that inflates without
            // attaching, so the row is added by hand below.
            ResultHolder row = onCreateViewHolder(layout, 0);
            // Uses the 600 thumbnail when it is valid and thumbnailUrl otherwise.
            SearchResultAdapter.bind(activity, row, volume.getTitleName(), Helper.isValidString(volume.getThumbUrl600()) ? volume.getThumbUrl600() : volume.getThumbnailUrl());
            row.itemView.setOnClickListener(v -> Helper.openVolume(volume, activity));
            layout.addView(row.itemView);
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        final NewsStory story = stories.get(position);
        SearchResultAdapter.bind(activity, holder, story.getTitle(), story.thumbImage);
        // A tap starts a new WebViewActivity on the story's shareUrl, headed with the story's
        // title.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra("url", story.shareUrl).putExtra("header", story.getTitle())));
    }

    @Override
    public int getItemCount() {
        // Counts only stories, since the titles sit outside the RecyclerView.
        return stories.size();
    }

    /**
     * Public and static so that setInflatedLayout and SearchResultAdapter.bind can use it outside
     * a RecyclerView.
     */
    public static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        public ResultHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_latest_vol_image);
            title = view.findViewById(R.id.titleTV);
        }
    }
}
