package app.scanner;

import android.widget.ImageView;

/**
 * A ViewProvider that also exposes an ImageView.
 */
public interface ImageViewProvider extends ViewProvider
{
    ImageView getImageView();
}
