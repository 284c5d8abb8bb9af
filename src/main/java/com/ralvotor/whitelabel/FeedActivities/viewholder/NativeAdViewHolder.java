package com.ralvotor.whitelabel.FeedActivities.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that holds a native ad: the row itself is the container the ad is put in.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }

    public ViewGroup getAdContainer() {
        return (ViewGroup) itemView;
    }
}
