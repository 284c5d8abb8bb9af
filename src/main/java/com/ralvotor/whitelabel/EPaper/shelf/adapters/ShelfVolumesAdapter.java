/*
 * Keeps a replaceable volume list and an optional listener. getView inflates or reuses a row,
 * fills in the name and date, loads the "300" entry of the cover image object through Picasso, and
 * sets a click handler that reads the listener when tapped. Both the list and the listener can be
 * set after construction. A replaced list shows only once the adapter is told its data changed.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.EPaper.shelf.model.ShelfVolumes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The grid of a shelf title's issues: cover, name and date; a tap goes to the selection listener. */
public class ShelfVolumesAdapter extends BaseAdapter {

    public interface VolumeSelectionListener {
        void onVolumeSelected(ShelfVolumes volume);
    }

    private final Context context;
    /**
     * Not final, because setVolumes swaps the whole list.
     */
    private ArrayList<ShelfVolumes> volumes;
    private VolumeSelectionListener listener;

    public ShelfVolumesAdapter(Context context, ArrayList<ShelfVolumes> volumes, String titleType, String titleId, String titleName) {
        this.context = context;
        this.volumes = volumes;
    }

    public void setVolumeSelectionListener(VolumeSelectionListener listener) {
        this.listener = listener;
    }

    public void setVolumes(ArrayList<ShelfVolumes> volumes) {
        this.volumes = volumes;
    }

    @Override
    public int getCount() {
        return volumes.size();
    }

    @Override
    public Object getItem(int position) {
        return volumes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts, image and handler until they are overwritten below,
        // and each of them is.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_shelf_volume, parent, false);
        ShelfVolumes volume = volumes.get(position);
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(volume.getVolumeName());
        ((TextView) view.findViewById(R.id.tv_item_date)).setText(volume.getPublishedDate());
        // A missing cover object and a missing "300" key both give "". An empty string is passed
        // to Picasso as null, so only the placeholder is shown.
        String cover = volume.getCoverImage() == null ? "" : volume.getCoverImage().optString("300");
        Picasso.with(context).load(cover.isEmpty() ? null : cover).placeholder(R.drawable.place_holder_epaper_listing)
                .into((ImageView) view.findViewById(R.id.iv_item_image));
        view.setOnClickListener(v -> {
            // The listener is read at click time, so a listener set after the rows are drawn still
            // receives taps. With none set, a tap does nothing.
            if (listener != null) listener.onVolumeSelected(volume);
        });
        return view;
    }
}
