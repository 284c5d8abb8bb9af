package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

/** A TextView in the app's titlefont font (assets/fonts/titlefont.ttf). */
public class StoryTitleTextView extends TitleTextView {

    public StoryTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, "titlefont");
    }
}
