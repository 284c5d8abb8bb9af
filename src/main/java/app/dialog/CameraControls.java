/*
 * Inflates the camera controls layout and appends it to the given placeholder;
 * setControlsVisibility shows or hides that child and raises it above its siblings when it is
 * shown.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;

public class CameraControls {

    public ViewGroup controls;

    public CameraControls(ViewGroup placeHolder) {

        // With a null root, the layout is inflated without a parent, and addView then attaches it
        // with default layout params.
        controls = (ViewGroup) LayoutInflater.from(placeHolder.getContext())
                .inflate(R.layout.view_camera_brilanex_controls, null);

        placeHolder.addView(controls);
    }

    public void setControlsVisibility(int visibility) {
        controls.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // show controls on top of the other children.
            controls.bringToFront();
        }
    }
}
