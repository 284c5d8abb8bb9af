package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

/** A TextView in the app's desctext font (assets/fonts/desctext.ttf). */
public class DescriptionTextView extends TitleTextView {

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs, "desctext");
    }
}
