/*
 * Supplies one full-screen page per clip to a ViewPager. For each position it inflates
 * clip_viewer_fullscreen and loads the clip's original image into it with Picasso. The inflated
 * view is also the key object returned from instantiateItem. isViewFromObject therefore compares
 * by identity, and destroyItem removes that same view. Both cast to RelativeLayout, so the layout
 * root must be one.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClipsPagerAdapter extends PagerAdapter {

    private ArrayList<Clips> clips = new ArrayList<Clips>();
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    public Bitmap bitmap;

    /**
     * Stores the caller's list reference, so later changes to that list show through getCount and
     * instantiateItem. The ViewPager only picks them up after notifyDataSetChanged.
     */
    public ClipsPagerAdapter(Activity act, ArrayList<Clips> data, String volumeId) {
        activity = act;
        context = act;
        clips = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        // An empty list yields no pages.
        return clips.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Clips ictClip = clips.get(position);

        String imgUrl = clips.get(position).getOriginalUrl();
        String tmbUrl = clips.get(position).getThumbUrl();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.clip_viewer_fullscreen, container, false);

        ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.imgWebDisplay);

        ImageView imgHidden = (ImageView) itemView.findViewById(R.id.imgWebDisplayThumb);
        // Only the full-size image is shown, so the thumbnail view is hidden.
        imgHidden.setVisibility(View.GONE);

        // The default placeholder shows while the image downloads and stays if loading fails.
        Picasso.with(activity).load(imgUrl).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(imgDisplay);

        // Add the page view to the ViewPager
        ((ViewPager) container).addView(itemView);
        // The returned view becomes the key that isViewFromObject and destroyItem receive for this
        // position.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

}
