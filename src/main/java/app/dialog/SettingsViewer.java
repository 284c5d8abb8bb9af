/*
 * Shows or hides a settings button according to a stored boolean preference, and lets a hidden
 * touch sequence on three tabs toggle that preference. The three touch listeners share
 * touchCounter: a left press arms it at 1, each right press while armed adds one, and a middle
 * press disarms it. The fourth count flips the preference and calls updateVisibility, which resets
 * the counter and applies the stored value.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import app.res.R;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;

public class SettingsViewer {
    public int touchCounter = 0;
    public SettingsHelper settingsHelper = SettingsHelper.getInstance();
    public View settingsButton;

    public SettingsViewer(View settingsContainer) {
        settingsButton = settingsContainer.findViewById(R.id.settings_btn);

        // Touching left, then right three times toggles the settings button.
        // Touching middle resets the sequence.
        View leftTab = settingsContainer.findViewById(R.id.left);
        View rightTab = settingsContainer.findViewById(R.id.right);
        View middleTab = settingsContainer.findViewById(R.id.middle);

        leftTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchCounter = 1;
                    Log.debug("ViewSettingsViewer", "Left touch. Counter = " + touchCounter);
                }
                // Returning false leaves the touch unconsumed, so the tab's other touch and click
                // handling still runs.
                return false;
            }
        });

        rightTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Right presses before any left press are ignored, so the sequence must begin
                    // on the left tab.
                    if (touchCounter > 0) {
                        touchCounter += 1;
                        Log.debug("ViewSettingsViewer", "Right touch. Counter = " + touchCounter);
                        if (touchCounter == 4) {
                            // Toggle the stored setting
                            final boolean flag = !settingsHelper.getPreferences().getBoolean("show_settings_button", false);
                            settingsHelper.getPreferences().edit().putBoolean("show_settings_button", flag).apply();
                            updateVisibility();
                        }
                    }
                }
                return false;
            }
        });

        middleTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchCounter = 0;
                }
                return false;
            }
        });
    }

    /**
     * The constructor does not call this, so the button keeps its layout visibility until it runs;
     * with no stored value the default false hides it.
     */
    public void updateVisibility() {
        touchCounter = 0;
        final boolean flag = settingsHelper.getPreferences().getBoolean("show_settings_button", false);
        settingsButton.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }
}
