/*
 * Builds a CropMarkerView on the Robolectric application and checks that its markerView's
 * background was created from the pinned resource id.
 */
package com.brilanex.app_sdk.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropMarkerViewTest {

    @Test
    public void markerBackgroundIsTheDrawableOfThePinnedId() {
        // A null AttributeSet builds the view with no XML attributes.
        CropMarkerView view = new CropMarkerView(RuntimeEnvironment.getApplication(), null);
        // app.res.DrawableRes.crop_area_marker_3, the id the code holds as a number
        assertEquals(2131230987, shadowOf(view.markerView.getBackground()).getCreatedFromResId());
    }
}
