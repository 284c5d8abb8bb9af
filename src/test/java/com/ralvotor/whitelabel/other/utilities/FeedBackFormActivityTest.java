/*
 * Fills the feedback form's email, phone and message fields and presses confirm. A valid form must
 * finish the activity, add exactly one child under feedbacks and show a success toast. That child
 * holds the entered values, the fixed feedbackType and platform, and the device's ANDROID_ID. An
 * invalid email must show an error toast, keep the form open and add nothing. The stored count is
 * read before and after, so the checks hold whatever was already in the database.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.quarifen.epaper.R;
import com.quarifen.epaper.ScannerDevice;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The feedback form pushes each feedback under "feedbacks" of the Realtime Database, where it is read back. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFormActivityTest {

    private static List<DataSnapshot> feedbacks() {
        List<DataSnapshot> list = new ArrayList<>();
        // getResult is read with no wait, so this helper relies on the task from get() being
        // complete when it returns.
        FirebaseDatabase.getInstance().getReference("feedbacks").get().getResult().getChildren().forEach(list::add);
        return list;
    }

    /**
     * Builds the form with a title extra and fills the three fields; pressing confirm is left to
     * the caller.
     */
    private static Activity fill(String email, String phone, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackFormActivity.class)
                .putExtra("title", "What went wrong?");
        Activity form = Robolectric.buildActivity(FeedBackFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_message)).setText(message);
        return form;
    }

    @Test
    public void feedbackIsStoredAndReadBack() throws Exception {
        ScannerDevice.setUp();
        int before = feedbacks().size();
        Activity form = fill("asha@mail.example", "9876543210", "Pages load slowly");
        // The title shown comes from the "title" extra set in fill.
        assertEquals("What went wrong?", ((TextView) form.findViewById(R.id.titleFeedback)).getText().toString());
        form.findViewById(R.id.btnConfirm).performClick();
        Wait.until("the feedback submitted", form::isFinishing);

        List<DataSnapshot> stored = feedbacks();
        assertEquals(before + 1, stored.size());
        // The newest child is taken as this submission, and its value reads back as a map from
        // field names to values.
        Map<?, ?> feedback = (Map<?, ?>) stored.get(stored.size() - 1).getValue();
        assertEquals("Pages load slowly", feedback.get("message"));
        assertEquals("asha@mail.example", feedback.get("email"));
        assertEquals("9876543210", feedback.get("phone"));
        // feedbackType is not entered in the form, yet the stored value must be this fixed text.
        assertEquals("Have a suggestion?", feedback.get("feedbackType"));
        assertEquals("android", feedback.get("platform"));
        assertEquals(Settings.Secure.getString(form.getContentResolver(), Settings.Secure.ANDROID_ID), feedback.get("androidId"));
        assertEquals("Your feedback is submitted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidEmailIsRefusedBeforeThePhone() {
        int before = feedbacks().size();
        // Both email and phone are invalid here, so the email message appearing shows that the
        // email is checked first.
        Activity form = fill("not-an-email", "12", "Pages load slowly");
        form.findViewById(R.id.btnConfirm).performClick();

        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing may be pushed when validation fails.
        assertEquals(before, feedbacks().size());
    }
}
