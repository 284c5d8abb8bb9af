/*
 * Builds the screen in code: a ScrollView holding a vertical LinearLayout, to which addPhoto
 * appends one ImageView per image URL, in gallery order, each loaded by Picasso.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

/**
 * The photos of a story ("post" extra) under its title; a story without a gallery shows
 * its own image.
 */
public class PhotoGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsStory story = (NewsStory) getIntent().getSerializableExtra("post");
        LinearLayout photos = new LinearLayout(this);
        photos.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(photos);
        setContentView(scrollView);
        // The empty scroll view is already set, so a missing "post" extra leaves a blank screen
        // instead of failing.
        if (story == null) {
            return;
        }
        setTitle(story.title);
        if (story.galleries != null && !story.galleries.isEmpty()) {
            for (Gallery gallery : story.galleries) {
                addPhoto(photos, gallery.imagePath);
            }
        } else {
            // An empty full image falls back to the thumbnail; if both are empty, addPhoto shows
            // the placeholder.
            addPhoto(photos, Helper.isNotEmpty(story.fullImage) ? story.fullImage : story.thumbImage);
        }
    }

    private void addPhoto(LinearLayout photos, String url) {
        ImageView image = new ImageView(this);
        // With the layout's default full width, the view's height follows the image's aspect
        // ratio.
        image.setAdjustViewBounds(true);
        photos.addView(image);
        // Only a non-empty URL is handed to Picasso, which shows the placeholder until the image
        // arrives.
        if (Helper.isNotEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.drawable.placeholder_default_image).into(image);
        } else {
            image.setImageResource(R.drawable.placeholder_default_image);
        }
    }
}
