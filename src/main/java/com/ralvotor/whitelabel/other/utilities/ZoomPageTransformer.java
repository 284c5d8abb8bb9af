/*
 * Shrinks and shifts ViewPager pages according to how far each page's centre is from the pager's
 * centre. Positions come from the views' measured layout and the pager scroll, not from the
 * position argument.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private int offset;

    public ZoomPageTransformer(Context context) {
        // The maximum shift is 150dp converted to pixels; for example, at density 2.0 it is
        // 150*2.0+0.5 = 300.5, truncated to 300.
        offset = dpToPx(context, 150);
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void transformPage(View view, float position) {
        // The parent is cached on the first call, so every page passed in must sit directly in the
        // same ViewPager.
        if (viewPager == null)
            viewPager = (ViewPager) view.getParent();

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // For example, with a 1000px pager and a page centre 500px right of the pager centre, the
        // rate is 500*0.38/1000 = 0.19. That gives a scale of 0.81 and a translation of
        // -0.19*offset, which pulls the page toward the centre; pages on the left get a negative
        // rate and move right.
        float offsetRate = offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // The scale stays positive while the distance from the centre is under width/0.38, about
        // 2.63 pager widths. Pages farther away keep whatever transform they had before.
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-offset * offsetRate);
        }
    }
}
