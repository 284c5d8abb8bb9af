/*
 * Binds volume entries to rows of an ArrayAdapter-backed list, showing each volume's formatted
 * publish date and a Picasso-loaded thumbnail. Row views carry a VolumeViewHolder tag so that
 * recycled rows reuse their looked-up views. A row whose URL is missing shows the placeholder
 * directly instead of starting a load.
 */
package com.ralvotor.whitelabel.EPaper.listing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VolumeAdapter extends ArrayAdapter<Volume> {
    private ArrayList<Volume> volumes;
    private Context context;
    /**
     * Row layout; it must contain the date TextView and the thumbnail ImageView looked up in
     * getView.
     */
    int layoutRes;

    public VolumeAdapter(Context context, int layoutRes, ArrayList<Volume> volumes) {
        super(context, layoutRes, volumes);
        this.volumes = volumes;
        this.layoutRes = layoutRes;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Returns 0 for a null list as well as an empty one.
        if(volumes != null && volumes.size() > 0)
        return volumes.size();
        else
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutRes, null);
        // The freshly inflated row is used only when nothing is recycled; otherwise the holder
        // comes from the convertView tag.
        if (convertView == null) {
            final VolumeViewHolder viewHolder = new VolumeViewHolder();
            viewHolder.dateTV = (TextView) rowView.findViewById(R.id.date);
            viewHolder.thumbIV = (ImageView) rowView.findViewById(R.id.iv_latest_vol_image);
            rowView.setTag(viewHolder);
            convertView = rowView;
        }

        final VolumeViewHolder holder = (VolumeViewHolder) convertView.getTag();
        // Only the formatted publish date is shown; unlike the clips list, no page number is
        // added.
        String str_date = Helper.formatDate(volumes.get(position).getVolPublishDate());

        holder.dateTV.setText(str_date);

        String url = volumes.get(position).getThumbnailUrl();

        holder.thumbIV.requestLayout();
        // A usable URL is loaded with the same drawable serving as placeholder and error image.
        if(url != null && !TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url)
                    .error(R.drawable.place_holder_epaper_listing)
                    .placeholder(R.drawable.place_holder_epaper_listing)
                    .into(holder.thumbIV);
        } else {
            // Cancels any pending Picasso load on this recycled ImageView first, so an earlier
            // row's image cannot arrive after the placeholder is set.
            Picasso.with(context).cancelRequest(holder.thumbIV);
            holder.thumbIV.setImageResource(R.drawable.place_holder_epaper_listing);
        }
        return convertView;
    }

    // holds the views of a row
    public class VolumeViewHolder {

        private TextView dateTV;
        public ImageView  thumbIV;

    }
}
