/*
 * Adds a colour matrix through the settings editor and checks that it goes in front of the default
 * one without changing the default's values or the shared DefaultMatrix array. It then checks that
 * pausing saves the new matrix as the active one, and that a long press with a confirmation
 * deletes it, leaving only the default.
 */
package com.brilanex.app_sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilanex.app_sdk.data.ColorMatrixContainer;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.sdk.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.res.R;

/** A colour matrix is added from the editor, saved and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ColorMatrixSettingsActivityTest {

    @Test
    public void aMatrixIsAddedSavedAndDeleted() {
        SdkHost.init("demo-app");
        ActivityController<ColorMatrixSettingsActivity> controller = Robolectric.buildActivity(ColorMatrixSettingsActivity.class).setup();
        ColorMatrixSettingsActivity activity = controller.get();
        // The editor is the activity's active-matrix view; the first cell of its first matrix row
        // is set to 2.0.
        ViewGroup editor = activity.activeColorMatrixView;
        ((TextView) editor.findViewById(R.id.name)).setText("warm");
        ((TextView) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.matrix)).getChildAt(0)).getChildAt(0)).setText("2.0");
        activity.findViewById(R.id.add_to_preconfigured).performClick();

        ColorMatrixContainer container = SettingsHelper.getInstance().getColorMatrixContainer();
        assertEquals(2, container.size());
        assertEquals("warm", container.get(0).getName());
        assertEquals(2f, container.get(0).mMatrix[0][0], 0f);
        // the default matrix keeps its own values
        assertEquals(1f, container.get(1).mMatrix[0][0], 0f);
        // The shared static DefaultMatrix still holds 1, so adding a matrix did not write into the
        // array the default entry starts from.
        assertEquals(1f, ColorMatrixContainer.ColorMatrix.DefaultMatrix[0][0], 0f);

        // Pausing saves the settings; a fresh container loaded from storage must see the new
        // matrix as active.
        controller.pause();
        ColorMatrixContainer saved = new ColorMatrixContainer();
        saved.load();
        assertEquals("warm", saved.getActiveColorMatrix().getName());
        assertEquals(2, saved.size());

        controller.resume();
        // Row 0 is selected first, then the long click opens the delete confirmation for it.
        shadowOf(activity.listView).performItemClick(0);
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the deletion queued by the confirm button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.size());
        assertEquals(ColorMatrixContainer.ColorMatrix.DefaultMatrixName, container.get(0).getName());
    }
}
