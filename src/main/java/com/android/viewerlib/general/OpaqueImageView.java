package com.android.viewerlib.general;

import android.content.Context;
import android.widget.ImageView;

/** An image view that PageView lays out over the white page: it tells the framework that it is opaque. */
public class OpaqueImageView extends ImageView {
    public OpaqueImageView(Context context) {
        super(context);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
