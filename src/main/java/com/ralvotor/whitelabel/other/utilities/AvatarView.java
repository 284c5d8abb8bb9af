package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

/** The signed-in user's picture (loaded from its URL), described by the user's name. */
public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserFullName(String name) {
        setContentDescription(name);
    }

    public void setUserAvatarUrl(String url) {
        if (Helper.isValidString(url)) {
            Picasso.with(getContext()).load(url).into(this);
        }
    }
}
