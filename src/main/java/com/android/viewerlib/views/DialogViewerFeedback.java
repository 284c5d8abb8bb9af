/*
 * Builds an alert dialog around the viewer_feedback layout with a Proceed and a Cancel button.
 * Each button calls one method of the host activity through the listener interface. The host must
 * implement that interface, since the activity is cast to it when the dialog is created.
 */
package com.android.viewerlib.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.viewerlib.R;

/** The reader's feedback chooser: its buttons report to the activity that shows it (OnFragmentInteractionListener). */
public class DialogViewerFeedback extends DialogFragment {
    /**
     * The host activity implements this; each method matches one button.
     */
    public interface OnFragmentInteractionListener {
        void onCancelDialogChooser();

        void onConfirmDialogChooser();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws ClassCastException here if the host activity doesn't implement the interface. The
        // listener is captured once, when the dialog is built.
        final OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        // Only created here; DialogFragment shows it and dismisses it after a button click.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Facing an issue?")
                .setView(R.layout.viewer_feedback)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmDialogChooser();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelDialogChooser();
                    }
                })
                .create();
    }
}
