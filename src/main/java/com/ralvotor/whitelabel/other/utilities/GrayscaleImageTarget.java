/*
 * Receives the grayscale, blurred copy of the story image that ShareImageTarget requests for the
 * share card's background. Whether that load succeeds or fails, it fills the background view and
 * asks ShareImageIntent to capture and share the card. It then clears the view tags that kept both
 * Picasso targets reachable.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.log.LogUtil;

class GrayscaleImageTarget implements Target {
    /**
     * Gives access to the card's views and to the owning ShareImageIntent; set once by the
     * constructor.
     */
    final ShareImageTarget shareImageTarget;

    GrayscaleImageTarget(ShareImageTarget shareImageTarget) {
        this.shareImageTarget = shareImageTarget;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        LogUtil.debugTagged("ShareImageIntent", "grayscale onPrepareLoad(): " + shareImageTarget.shareImageIntent.imageUrl);
        shareImageTarget.backgroundImageView.setImageResource(R.drawable.bg_shadow_s);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        LogUtil.debugTagged("ShareImageIntent", "grayscale onBitmapLoaded(): " + shareImageTarget.shareImageIntent.imageUrl);
        shareImageTarget.backgroundImageView.setImageBitmap(bitmap);
        // Capture is requested only after the background bitmap is set, so the shared snapshot
        // includes it.
        shareImageTarget.shareImageIntent.captureAndShare(shareImageTarget.parentLayout, false);
        shareImageTarget.backgroundImageView.setTag(null);
        shareImageTarget.centreImageView.setTag(null);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LogUtil.debugTagged("ShareImageIntent", "grayscale onBitmapFailed(): " + shareImageTarget.shareImageIntent.imageUrl);
        shareImageTarget.backgroundImageView.setImageResource(R.drawable.bg_shadow_s);
        // A failed background load still shares the card, with the shadow drawable as its
        // background.
        shareImageTarget.shareImageIntent.captureAndShare(shareImageTarget.parentLayout, false);
        shareImageTarget.backgroundImageView.setTag(null);
        shareImageTarget.centreImageView.setTag(null);
    }
}
