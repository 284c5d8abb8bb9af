package app.scanner;

import android.widget.ImageView;

/**
 * An ActivityHost that also exposes an ImageView.
 */
public interface ImageViewProvider extends ActivityHost
{
    ImageView getImageView();
}
