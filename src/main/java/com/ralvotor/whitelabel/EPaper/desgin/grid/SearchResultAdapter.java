/*
 * Holds the activity and the volume list it was given. For each row it picks a thumbnail, hands
 * the text and URL to the static bind helper, and attaches a tap handler tied to that row's
 * volume. Rows use EpaperGridAdapter.ResultHolder and the item_search_result layout, so bind only
 * touches the holder's title and image views.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The titles that match the e-paper search, one row each; a tap opens the title's latest volume. */
public class SearchResultAdapter extends RecyclerView.Adapter<EpaperGridAdapter.ResultHolder> {

    private final Activity activity;
    private final ArrayList<Volume> volumes;

    /**
     * The list is kept by reference, not copied, so changes the creator makes to it appear only
     * after the adapter is notified.
     */
    public SearchResultAdapter(Activity activity, ArrayList<Volume> volumes) {
        this.activity = activity;
        this.volumes = volumes;
    }

    /** Shows a row's text and, when it has one, its image. */
    static void bind(Activity activity, EpaperGridAdapter.ResultHolder holder, String text, String imageUrl) {
        holder.title.setText(text);
        // Both branches set the visibility because holders are recycled. A row without an image
        // must hide an image view that an earlier row made visible.
        if (Helper.isValidString(imageUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            // Picasso shows the placeholder while loading and swaps in the no-image drawable if
            // the load fails.
            Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image)
                    .error(R.drawable.noimageavailable).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public EpaperGridAdapter.ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpaperGridAdapter.ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(EpaperGridAdapter.ResultHolder holder, int position) {
        final Volume volume = volumes.get(position);
        // The 600 thumbnail is used when it is a valid string. Otherwise the plain thumbnail URL
        // is passed, and if that is also invalid, bind hides the image.
        bind(activity, holder, volume.getTitleName(), Helper.isValidString(volume.getThumbUrl600()) ? volume.getThumbUrl600() : volume.getThumbnailUrl());
        // The lambda captures this row's volume, so a recycled holder opens the volume it
        // currently shows.
        holder.itemView.setOnClickListener(v -> Helper.openVolume(volume, activity));
    }

    @Override
    public int getItemCount() {
        return volumes.size();
    }
}
