/*
 * Builds a full-width, wrap-content ImageView to show in place of an ad of the given size. On API
 * 21 and above it sets the default placeholder drawable, switching to the square one only for a
 * 300x250 size. Every other size keeps the default, including the other listed sizes and a null
 * size. Below API 21 the image is returned with no drawable.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.quarifen.epaper.R

/**
 * Creates a full-width placeholder image matching the given ad size.
 */
object NativeAdPlaceholder {
    fun createPlaceholderImage(
        size: AdSize?,
        context: Context
    ): ImageView {
        val image: ImageView = ImageView(context)
        image.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        );


        // Context.getDrawable(int) is available only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));

            if (size != null) {
                if (size.getWidth() == 320 && size.getHeight() == 50) {
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));
                } else if (size.getWidth() == 320 && size.getHeight() == 100) {
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));
                } else if (size.getWidth() == 300 && size.getHeight() == 250) {
                    // For example, a 300 by 250 size is the only branch that picks a different
                    // drawable from the default.
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_square));
                } else if (size.getWidth() == 468 && size.getHeight() == 60) {
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));
                } else if (size.getWidth() == 728 && size.getHeight() == 90) {
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));
                } else {
                    image.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default));
                }
            }
        }

        // The layout pass is requested after the drawable is set, so the wrap-content height
        // follows the image.
        image.requestLayout();
        return image;
    }
}
