package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

/**
 * A user's picture: the avatar at its URL, the default profile image without one; the name is its description.
 */
public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserFullName(String fullName) {
        setContentDescription(fullName);
    }

    public void setUserAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.profile_default_image);
        } else {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.profile_default_image).into(this);
        }
    }
}
