package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's title font (assets/fonts/titlefont.ttf); the other Textviews are the same in
 * their own fonts. A font the app lacks leaves the default one.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, "titlefont");
    }

    protected TitleTextView(Context context, AttributeSet attrs, String font) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font + ".ttf"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
