/*
 * Shows the two rating dialogs on a host activity and checks where each answer leads. On
 * RateUsDialogFragment, thumbs-up starts an ACTION_VIEW on the app's market page and thumbs-down
 * starts FeedBackFormActivity titled "Tell us more". On RatingFeedbackDialog, 5 stars go to the
 * store, while 3 stars reveal a message field whose submit opens the feedback form titled
 * "Feedback". A last test checks that both dialogs are found again by tag after the activity is
 * recreated.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A good rating opens the app's store page, a poor one the feedback form (titles from assets/app_config.json). */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own host and its
     * own queue of started activities.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private View show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "rating");
        // show only commits the fragment transaction. Idling the main looper runs it, so the
        // dialog's view exists for requireView.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    /**
     * Gson sets only isShowPopup, false for the thumbs dialog and true for the stars dialog in
     * these tests.
     */
    private static UserRatingConfig config(boolean stars) {
        return new Gson().fromJson("{\"isShowPopup\":" + stars + "}", UserRatingConfig.class);
    }

    private void assertStorePage() {
        // getNextStartedActivity takes the intent off the host's queue, so each assert helper uses
        // up one started activity.
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI carries the application id com.quarifen.epaper.
        assertEquals("market://details?id=com.quarifen.epaper", store.getDataString());
    }

    private void assertFeedbackForm(String title) {
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedBackFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(title, form.getStringExtra("title"));
    }

    @Test
    public void thumbsRouteToTheStoreOrTheFeedbackForm() {
        show(RateUsDialogFragment.RateUsFactory.newInstance("home", config(false))).findViewById(R.id.rateUpIB)
                .performClick();
        assertStorePage();

        show(RateUsDialogFragment.RateUsFactory.newInstance("home", config(false))).findViewById(R.id.rateDownIB)
                .performClick();
        assertFeedbackForm("Tell us more");
    }

    @Test
    public void starsRouteToTheStoreOrTheInDialogFeedback() {
        View five = show(RatingFeedbackDialog.Companion.create("settings", config(true)));
        ((RatingBar) five.findViewById(R.id.ratingBar)).setRating(5f);
        five.findViewById(R.id.positiveButton).performClick();
        assertStorePage();

        View three = show(RatingFeedbackDialog.Companion.create("settings", config(true)));
        ((RatingBar) three.findViewById(R.id.ratingBar)).setRating(3f);
        three.findViewById(R.id.positiveButton).performClick();
        // At 3 stars the positive button must make the feedback field visible instead of opening
        // the store.
        assertEquals(View.VISIBLE, three.findViewById(R.id.feedbackMessageTIL).getVisibility());
        ((EditText) three.findViewById(R.id.feedbackMessageET)).setText("Too many ads");
        three.findViewById(R.id.submitFeedbackButton).performClick();
        assertFeedbackForm("Feedback");
    }

    @Test
    public void openRatingDialogsAreRestoredWhenTheScreenRotates() {
        // A separate controller is used because recreate is a method of ActivityController, which
        // the shared host does not keep.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        RateUsDialogFragment.RateUsFactory.newInstance("home", config(false)).show(screen.get().getSupportFragmentManager(), "rate");
        RatingFeedbackDialog.Companion.create("settings", config(true)).show(screen.get().getSupportFragmentManager(), "stars");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity. Fragments kept by the manager are restored
        // on the new instance and found again by the tags given to show.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("rate"));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("stars"));
    }
}
