/*
 * Makes a CustomSnackbar over an activity's content view with a message, an action label and a
 * click listener that records the view it receives. It shows the bar, then checks the message text
 * and that clicking the action button hands that same button to the listener.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarifen.epaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSnackbarTest {

    @Test
    public void barShowsTheMessageAndHandsTheActionButtonToTheListener() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda store the clicked view, since a local captured by a
        // lambda must be effectively final.
        View[] clicked = new View[1];
        CustomSnackbar bar = CustomSnackbar.SnackbarMaker.make(host.findViewById(android.R.id.content),
                "Stories from Daily Post hidden", 0, v -> clicked[0] = v, 0, "Restore", android.R.color.transparent);
        bar.show();
        // Idling the main looper runs any work left pending by show before the bar's views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Stories from Daily Post hidden",
                ((TextView) host.findViewById(R.id.messageTextView)).getText().toString());
        View action = host.findViewById(R.id.actionButton);
        action.performClick();
        // assertSame checks identity: the listener must get the action button itself.
        assertSame(action, clicked[0]);
    }
}
