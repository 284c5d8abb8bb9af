package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

/** A TextView in the app's bylinetext font (assets/fonts/bylinetext.ttf). */
public class BylineTextView extends TitleTextView {

    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs, "bylinetext");
    }
}
