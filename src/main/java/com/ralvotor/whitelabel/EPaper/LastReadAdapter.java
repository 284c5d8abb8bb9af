/*
 * Backs a list of recently read documents, one row each with cover, name, title, relative read
 * time and download progress, plus an optional multi-select mode. Selection is held twice: as a
 * 0/1 flag per position in selectedFlags and as a list of document VIDs in selectedVids.
 * selectAll, deselectAll and each row's checkbox update both together and report the new count
 * through activity.updateSelectedCount. getView also shows or hides the activity's select-all and
 * unselect-all controls from the current count. The flags array is sized once in the constructor,
 * so the documents list must keep that length while the adapter is in use.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.viewerlib.utility.Document;
import com.quarifen.epaper.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class LastReadAdapter extends BaseAdapter {

    public ArrayList<Document> documents;
    public boolean selectionMode = false;
    ArrayList<String> selectedVids;

    /**
     * One slot per document, 1 for selected and 0 otherwise; its length is fixed at construction.
     */
    int[] selectedFlags;
    private LastReadActivity activity;
    LayoutInflater inflater;

    public LastReadAdapter(LastReadActivity activity, ArrayList<Document> documents) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.documents = documents;
        selectedFlags = new int[documents.size()];
        selectedVids = new ArrayList<String>();
    }

    /**
     * Returns an abbreviated phrase relative to the current clock, counted in seconds or coarser
     * units; the date must not be null.
     */
    private String formatRelativeTime(Date date) {
        Date now = new Date();
        long timeMillis = date.getTime();
        long nowMillis = now.getTime();
        return (String) DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    /**
     * Positions come back in ascending order.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();

        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1)
                positions.add(i);
        }

        return positions;
    }

    public ArrayList<String> getSelectedVids() {
        return selectedVids;
    }


    /**
     * Sets every flag and refills selectedVids with every document's VID.
     */
    public void selectAll() {
        selectedVids.clear();
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = 1;
            selectedVids.add(documents.get(i).get_VID());
        }
        activity.updateSelectedCount(getSelectedCount());
    }

    /**
     * Recounts the flags on each call, so it costs one pass over all documents; getView calls it
     * several times per row.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1)
                count++;
        }
        return count;
    }

    public void deselectAll() {
        selectedVids.clear();
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = 0;
        }
        activity.updateSelectedCount(getSelectedCount());
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the document.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A row is inflated on every call, but it is only used when there is no recycled
        // convertView.
        View vg = inflater.inflate(R.layout.lastreadcontentlist_holder, null);

        if (convertView == null) {

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.thumbnail = (ImageView) vg.findViewById(R.id.iv_item_image);
            viewHolder.name = (TextView) vg.findViewById(R.id.tv_item_name);
            viewHolder.titleName = (TextView) vg.findViewById(R.id.tv_titleName);
            viewHolder.date = (TextView) vg.findViewById(R.id.tv_item_date);
            viewHolder.progressBar = (ProgressBar) vg.findViewById(R.id.progress);
            viewHolder.downloadProgress = (ProgressBar) vg.findViewById(R.id.pb_downloadedPages);
            viewHolder.checkBox = (CheckBox) vg.findViewById(R.id.cb_lastreaditem);
            viewHolder.pagesText = (TextView) vg.findViewById(R.id.tv_total_pages);
            vg.setTag(viewHolder);
            vi = vg;
        }

        ViewHolder holder = (ViewHolder) vi.getTag();
        String url = documents.get(position).get_thumbURL();
        String date = formatRelativeTime(documents.get(position).get_lastReadTime());
        holder.date.setText(date);
        int totalPages = documents.get(position).get_totalPages();
        int downloadPages = documents.get(position).get_downloadPages();

        // An epub is always shown as fully downloaded.
        if(documents.get(position).get_Contenttype().equalsIgnoreCase("epub")){
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.pagesText.setVisibility(View.VISIBLE);
            holder.downloadProgress.setProgress(100);
            holder.pagesText.setText("All pages downloaded");

        }
        else{
            if(totalPages>0 && downloadPages>0){
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.pagesText.setVisibility(View.VISIBLE);
                // Integer percent of pages on disk: 3 of 8 gives 300/8 = 37, with the text "3 of 8
                // pages downloaded"; when all pages are present the text is "All pages
                // downloaded".
                int progress=downloadPages*100/totalPages;
                holder.downloadProgress.setProgress(progress);
                String text="All pages downloaded";
                if(downloadPages<totalPages)
                    text=downloadPages+" of "+totalPages+" pages downloaded";
                holder.pagesText.setText(text);
            }
            else {
                // When either count is zero, the progress bar and its text are hidden.
                holder.downloadProgress.setVisibility(View.GONE);
                holder.pagesText.setVisibility(View.GONE);
            }
        }
        // A null URL hides the cover and keeps the name visible; an empty URL leaves the cover
        // view shown.
        if (url == null) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.thumbnail.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.app_thumb_back));
            holder.name.setVisibility(View.VISIBLE);
        }
        else {
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        // All three controls are made visible first, then trimmed: none selected hides
        // unselect-all and the separator, all selected hides select-all and the separator, and a
        // partial selection shows all three.
        activity.unselectAllText.setVisibility(View.VISIBLE);
        activity.selectAllText.setVisibility(View.VISIBLE);
        activity.separatorLayout.setVisibility(View.VISIBLE);
        if (getSelectedCount() <= 0) {
            activity.unselectAllText.setVisibility(View.GONE);
            activity.separatorLayout.setVisibility(View.GONE);
        } else if (getSelectedCount() >= documents.size()) {
            activity.separatorLayout.setVisibility(View.GONE);
            activity.selectAllText.setVisibility(View.GONE);
        }

        // A recycled row keeps its earlier listener, which setChecked would fire: it is dropped first.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box is set from the flag while no listener is attached, so restoring state does not
        // change the selection.
        if (selectedFlags[position] == 1)
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking sets the flag, adds the VID and shows the options bar; unchecking
                // removes the VID and clears the flag. Either way the new count goes to the
                // activity.
                if (isChecked) {

                    selectedFlags[position] = 1;
                    selectedVids.add(documents.get(position).get_VID());
                    if (getSelectedCount() >= 1) {
                        activity.showOptionsBar();

                    }
                } else {
                    selectedVids.remove(documents.get(position).get_VID());
                    selectedFlags[position] = 0;
                    getSelectedCount();
                }
                activity.updateSelectedCount(getSelectedCount());

            }
        });


        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // This runs after the new listener is attached, so turning a checked box off here
            // fires it and clears that row's flag and VID; leaving selection mode and redrawing
            // rows therefore drops their selection.
            holder.checkBox.setChecked(false);
            holder.date.setVisibility(View.VISIBLE);
        }
        holder.name.setText(documents.get(position).get_name());
        String titleName=documents.get(position).get_titlename();
        if(titleName==null || TextUtils.isEmpty(titleName))
        {
            holder.titleName.setVisibility(View.GONE);
        }
        else {
            holder.titleName.setVisibility(View.VISIBLE);
            holder.titleName.setText(titleName);
        }

        // Sizes come from DisplayHelper's cached values; at density 2 the cover is 248 px wide and
        // 320 px high.
        holder.thumbnail.getLayoutParams().height =	(int) DisplayHelper.getThumbHeight(activity);
        holder.thumbnail.getLayoutParams().width =	(int) DisplayHelper.getThumbWidth(activity);
        holder.thumbnail.requestLayout();

        // The progress bar shows while the cover loads.
        final ProgressBar progress = holder.progressBar;
        // The spinner is shown only when there is a URL to load, and both load callbacks hide it.
        progress.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
        Picasso.with(activity).load(url == null || url.isEmpty() ? null : url).into(holder.thumbnail, new Callback() {
            @Override
            public void onSuccess() {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progress.setVisibility(View.GONE);
            }
        });

        // Five raw pixels of padding on every side.
        vi.setPadding(5, 5, 5, 5);
        return vi;
    }

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip the lookups.
     */
    private class ViewHolder {
        ImageView thumbnail;
        TextView name;
        public  TextView titleName;
        TextView date;
        ProgressBar progressBar;
        ProgressBar downloadProgress;
        CheckBox checkBox;
        TextView pagesText;
    }
}
