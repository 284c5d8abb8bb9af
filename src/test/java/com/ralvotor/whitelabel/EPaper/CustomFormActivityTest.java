/*
 * Drives the registration form in Robolectric against the stub server. The first test stores a
 * session and waits for the gift spinner to fill. It then fills the fields, picks a gift, submits
 * and waits for the activity to finish. It checks the OK result with a true status extra, the
 * success toast, and the gift the stub recorded. The second test submits with only a first name
 * and expects a validation toast while the form stays open.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarifen.epaper.R;
import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The registration form against the stub server: gifts come from the tag API, the profile is registered. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormActivityTest {

    @Test
    public void registersTheFilledFormAndReturnsOk() throws Exception {
        // The session key and e-mail go into UserSessionPreferences before the activity is built,
        // so they are already stored when it starts.
        Context context = RuntimeEnvironment.getApplication();
        UserSessionPreferences session = new UserSessionPreferences(context);
        session.setSessionKey("custom-form-test");
        session.setCurrentUserEmail("asha@mail.example");

        Activity form = Robolectric.buildActivity(CustomFormActivity.class).setup().get();
        Spinner gifts = form.findViewById(R.id.giftsListSpinner);
        // Polls until the spinner's adapter holds at least one gift; calling setSelection on an
        // empty spinner would have nothing to pick.
        Wait.until("the gifts", () -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0);

        ((EditText) form.findViewById(R.id.firstNameET)).setText("Asha");
        ((EditText) form.findViewById(R.id.mobileNumberET)).setText("9876543210");
        ((EditText) form.findViewById(R.id.locationET)).setText("Pune");
        gifts.setSelection(1); // the second gift, picked from the drop-down
        // Runs the main-thread work the selection queued, so the chosen gift is in effect before
        // submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.submitButton).performClick();
        // Submission goes through the stub server, so the test polls until the form calls finish
        // rather than checking right away.
        Wait.until("the registration", form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("status", false));
        assertEquals("Custom Profile has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // The stub echoes every registration it received under data; the last entry is taken
        // because earlier tests may have posted their own.
        JSONArray sent = new JSONObject(StubServerListener.get("https://any/_stub/received/registrations")).getJSONArray("data");
        // Spinner position 1 is expected to be sent as the gift choice "102".
        assertEquals("102", sent.getJSONObject(sent.length() - 1).getString("giftchoice"));
    }

    @Test
    public void missingMobileNumberStopsTheSubmission() throws Exception {
        // No session is stored here; validation is expected to stop the form before any request is
        // made.
        Activity form = Robolectric.buildActivity(CustomFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.firstNameET)).setText("Asha");
        form.findViewById(R.id.submitButton).performClick();

        // Only the first name is filled, so the mobile-number check is the one that fires.
        assertEquals("Mobile Number cannot be empty.", ShadowToast.getTextOfLatestToast());
        // A failed validation must leave the form open.
        assertFalse(form.isFinishing());
    }
}
