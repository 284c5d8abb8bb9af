/*
 * Binds clip entries to rows of an ArrayAdapter-backed list: each row shows a label built from the
 * clip's formatted creation date and page number, and a thumbnail that Picasso loads from the
 * clip's URL. Row views are tagged with a ClipsViewHolder so that recycled rows skip the view
 * lookups.
 */
package com.ralvotor.whitelabel.EPaper.listing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clips;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClipsAdapter extends ArrayAdapter<Clips> {
    private ArrayList<Clips> clips;
    private Context context;
    /**
     * Layout inflated for each row; it must contain the date TextView and the thumbnail ImageView
     * looked up in getView.
     */
    int layoutRes;

    public ClipsAdapter(Context context, int layoutRes, ArrayList<Clips> clips) {
        super(context, layoutRes, clips);
        this.layoutRes = layoutRes;
        this.clips = clips;
        this.context = context;
    }



    @Override
    public int getCount() {
        // Count comes from the list held here, so it tracks that list directly.
        return clips.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutRes, null);
        // A fresh row is inflated on each call, but it is only used when there is no recycled
        // view; a recycled convertView already carries its holder in its tag.
        if (convertView == null) {
            final ClipsViewHolder viewHolder = new ClipsViewHolder();
            viewHolder.dateTV = (TextView) rowView.findViewById(R.id.date);
            viewHolder.thumbIV = (ImageView) rowView.findViewById(R.id.iv_latest_vol_image);
            rowView.setTag(viewHolder);
            convertView = rowView;
        }

        final ClipsViewHolder holder = (ClipsViewHolder) convertView.getTag();
        String str_date = Helper.formatDate(clips.get(position).getCreated());
        // For example, a clip on page 3 reads as the formatted date, a line break, then "Page :
        // 3".
        str_date +="\nPage : "+clips.get(position).getPageNum();
        holder.dateTV.setText(str_date);
        String url = clips.get(position).getThumbUrl();
        holder.thumbIV.requestLayout();

        // Shows the placeholder while loading and the same drawable if the load fails; loading
        // into a recycled ImageView replaces Picasso's earlier request for that view.
        Picasso.with(context).load(url)
                .error(R.drawable.place_holder_epaper_listing)
                .placeholder(R.drawable.place_holder_epaper_listing)
                .into(holder.thumbIV);
        return convertView;
    }

    // holds the views of a row
    public class ClipsViewHolder {

        private TextView dateTV;
        public ImageView  thumbIV;

    }
}
