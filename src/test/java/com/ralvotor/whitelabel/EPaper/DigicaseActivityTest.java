/*
 * Opens DigicaseActivity with a digicaseId extra against the stub server. Id 9 should show its
 * name and two title rows once the response arrives. Id 404 should make the request fail, put the
 * Volley error's text in a single toast, and leave the screen open.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Digicase detail: the digicase from the server is shown with its titles; one it doesn't know is toasted. */
@RunWith(RobolectricTestRunner.class)
public class DigicaseActivityTest {

    @Test
    public void showsTheDigicaseWithItsTitles() throws Exception {
        // The session key is stored before the activity is built, so the digicase request can
        // carry it.
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigicaseActivity.class).putExtra("digicaseId", "9");
        DigicaseActivity activity = Robolectric.buildActivity(DigicaseActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.digicase_title_text_view);
        RecyclerView titles = activity.findViewById(R.id.titlesRecyclerView);
        // The titles adapter is only set once the digicase has loaded, so its presence marks the
        // response as handled.
        Wait.until("the digicase", () -> titles.getAdapter() != null);

        assertEquals("Daily News Pack", name.getText().toString());
        assertEquals(2, titles.getAdapter().getItemCount());
    }

    @Test
    public void aDigicaseTheServerDoesNotKnowIsToastedAndTheScreenStays() throws Exception {
        // No session key is stored here; the stub answers id 404 with a client error.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigicaseActivity.class).putExtra("digicaseId", "404");
        DigicaseActivity activity = Robolectric.buildActivity(DigicaseActivity.class, intent).setup().get();
        // Exactly one toast is awaited, so any second toast on this path would stall the wait.
        Wait.until("the error toasted", () -> ShadowToast.shownToastCount() == 1);

        // The toast shows the error's text, here the Volley ClientError class name, which Volley
        // uses for 4xx answers.
        assertEquals("com.android.volley.ClientError", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
