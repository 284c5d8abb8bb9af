/*
 * Receives the full-size story image for the share card's centre view. On success it sizes the
 * image frame from the screen width. It then requests a grayscale, blurred copy of the same URL
 * for the background through GrayscaleImageTarget, which triggers the share. On failure it shares
 * the card at once with a placeholder.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import app.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

class ShareImageTarget implements Target {
    final ImageView centreImageView;
    final FrameLayout imageFrame;
    final LinearLayout parentLayout;
    final ShareImageIntent shareImageIntent;
    final ImageView backgroundImageView;

    ShareImageTarget(ShareImageIntent shareImageIntent, ImageView centreImageView, FrameLayout imageFrame, LinearLayout parentLayout, ImageView backgroundImageView) {
        this.shareImageIntent = shareImageIntent;
        this.centreImageView = centreImageView;
        this.imageFrame = imageFrame;
        this.parentLayout = parentLayout;
        this.backgroundImageView = backgroundImageView;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        LogUtil.debugTagged("ShareImageIntent", "onPrepareLoad(): " + shareImageIntent.imageUrl);
        centreImageView.setImageResource(R.drawable.placeholder_default_image);
        // Starts a delayed capture with deferShare true, which captures the card but shares
        // nothing; the share comes from a later callback.
        shareImageIntent.captureAndShare(parentLayout, true);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        LogUtil.debugTagged("ShareImageIntent", "onBitmapLoaded(): " + shareImageIntent.imageUrl);
        centreImageView.setImageBitmap(bitmap);
        DisplayMetrics display2 = Helper.getDisplayMetrics(shareImageIntent.activity);
        int width = display2.widthPixels;
        int height = bitmap.getHeight();
        double lHeight = 0;
        String threeByTwoRatio[] = "4,3".split(",");
        // The frame's height-to-width ratio is the pixel value of 3 dp over that of 4 dp; e.g.
        // conversions of 9 and 12 pixels on a 1080-pixel-wide screen give 1080 * 9 / 12 = 810
        // pixels.
        double dc = Helper.convertDpToPixel(shareImageIntent.activity, Float.parseFloat(threeByTwoRatio[1]));
        double x = Helper.convertDpToPixel(shareImageIntent.activity, Float.parseFloat(threeByTwoRatio[0]));
        lHeight = (width * (dc / x));
        // lHeight is zero only when the screen width or dc is zero; the frame then fills its
        // parent instead.
        if (lHeight != 0) {
            imageFrame.getLayoutParams().height = (int) lHeight;
            imageFrame.requestLayout();
            // Wrapping the parent lets the card grow to the new frame height before it is
            // captured.
            parentLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            parentLayout.requestLayout();
        } else {
            imageFrame.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            imageFrame.requestLayout();
        }
        try {
            List<Transformation> transformations = new ArrayList<>();
            transformations.add(new GrayscaleTransformation(Picasso.with(shareImageIntent.activity), R.drawable.placeholder_default_image));
            transformations.add(new BlurTransformation(shareImageIntent.activity, 25));
            GrayscaleImageTarget target = new GrayscaleImageTarget(this);
            // Picasso holds a Target only weakly, so the tag keeps this one reachable until
            // GrayscaleImageTarget clears it.
            backgroundImageView.setTag(target);
            Picasso.with(shareImageIntent.activity).load(shareImageIntent.imageUrl).transform(transformations).into(target);
        } catch (Exception e) {
            e.printStackTrace();
            backgroundImageView.setImageResource(R.drawable.bg_shadow_s);
            shareImageIntent.captureAndShare(parentLayout, false);

        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LogUtil.debugTagged("ShareImageIntent", "onBitmapFailed(): " + shareImageIntent.imageUrl);
        centreImageView.setImageResource(R.drawable.placeholder_default_image);
        shareImageIntent.captureAndShare(parentLayout, false);
        // Releases the strong reference set in populateShareCard now that the load has ended.
        centreImageView.setTag(null);
    }
}
