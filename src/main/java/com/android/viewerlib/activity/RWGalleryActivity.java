/*
 * Builds the pager in code with a generated view id and uses each page's image view as the
 * adapter's key object, so isViewFromObject is a plain identity check.
 */
package com.android.viewerlib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.views.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A page plugin's image gallery: the "images_list" URLs, one zoomable image per page. */
public class RWGalleryActivity extends MyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images_list");
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives an empty pager rather than a crash.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView image = new TouchImageView(RWGalleryActivity.this);
                // Picasso loads the URL off the main thread and sets the image when it arrives, so
                // a page shown before then stays blank.
                Picasso.with(RWGalleryActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container, so only the pages the
                // ViewPager keeps exist as views.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        setActionBarTitle("Gallery");
    }
}
