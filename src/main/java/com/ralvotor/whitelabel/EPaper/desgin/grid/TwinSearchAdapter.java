/*
 * Each bind reads the suggestion's type string. A "Header" row is bold and has no tap handler. Any
 * other row gets a handler that either looks up an "Epaper" title among the volumes or passes the
 * text to the activity's post search. The volumes list serves both paths: it is the lookup source
 * and also an argument to searchPosts. Images are hidden on every bind.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;

import java.util.ArrayList;

/**
 * The twin app's search suggestions: "Header" rows name a group, "Epaper" rows open the matching title's
 * volume, "Feed" rows search the posts for their text.
 */
public class TwinSearchAdapter extends RecyclerView.Adapter<EpaperGridAdapter.ResultHolder> {

    private final EpaperSearchActivity activity;
    private final ArrayList<EpaperSearchActivity.SearchSuggestion> suggestions;
    private final ArrayList<Volume> volumes;

    public TwinSearchAdapter(EpaperSearchActivity activity, ArrayList<EpaperSearchActivity.SearchSuggestion> suggestions, ArrayList<Volume> volumes) {
        this.activity = activity;
        this.suggestions = suggestions;
        this.volumes = volumes;
    }

    @Override
    public EpaperGridAdapter.ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpaperGridAdapter.ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(EpaperGridAdapter.ResultHolder holder, int position) {
        final EpaperSearchActivity.SearchSuggestion suggestion = suggestions.get(position);
        // Type matching is exact and case-sensitive. Calling equals on the literal keeps a null
        // type from throwing, and a null type falls through to the post search.
        boolean header = "Header".equals(suggestion.getType());
        // Hidden on every bind because the shared holder layout has an image view that these text
        // rows do not use.
        holder.image.setVisibility(View.GONE);
        holder.title.setText(suggestion.getTitle());
        // The typeface is set in both cases so that a recycled header row does not leave its bold
        // style on a plain row.
        holder.title.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        // Passing null clears a handler left from an earlier bind, which makes header rows inert.
        holder.itemView.setOnClickListener(header ? null : v -> {
            if ("Epaper".equals(suggestion.getType())) {
                // The first volume whose title name exactly equals the suggestion text is opened.
                // If none matches, the tap does nothing.
                for (Volume volume : volumes) {
                    if (suggestion.getTitle().equals(volume.getTitleName())) {
                        Helper.openVolume(volume, activity);
                        return;
                    }
                }
            } else {
                // Any type other than "Epaper" lands here, including "Feed" rows.
                activity.searchPosts(suggestion.getTitle(), volumes, true, true, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }
}
