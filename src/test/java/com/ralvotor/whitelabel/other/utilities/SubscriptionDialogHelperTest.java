/*
 * Opens the subscription dialog through SubscriptionDialogHelper, presses subscribe, and checks
 * the result both on screen and at the stub server. The test expects a snackbar with the billing
 * message and no active-subscriber flag. It also expects the stub server's exchange log to show an
 * init call and a cancel call to the subscription API, each answered with 200.
 */
package com.ralvotor.whitelabel.other.utilities;

import static com.quarifen.epaper.StubServerListener.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.mvvm.subscription.SubscriptionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ad-free subscription: the dialog sells the configured plan; with no store here it ends unpaid and says so. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogHelperTest {

    @Test
    public void subscribingRegistersThePlanThenEndsUnpaid() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new UserSessionPreferences(host).setSessionKey("subscription-test");
        new SubscriptionDialogHelper(host).showSubscriptionDialog(host);
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by its fragment class's simple name, which is the tag the helper
        // used when adding it.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SubscriptionDialogFragment.class.getSimpleName());
        assertNotNull(dialog);

        dialog.requireView().findViewById(R.id.subscribeButton).performClick();
        View decor = host.getWindow().getDecorView();
        // The snackbar appears later, so this polls the window's decor view until a snackbar_text
        // view exists.
        Wait.until("the billing message", () -> decor.findViewById(R.id.snackbar_text) != null);

        assertEquals("Billing service unavailable on device.", ((TextView) decor.findViewById(R.id.snackbar_text)).getText().toString());
        // The purchase did not complete, so the stored session must not report an active
        // subscriber.
        assertTrue(!new UserSessionPreferences(host).isActiveSubscriber());
        StringBuilder exchanges = new StringBuilder();
        // Each poll appends a fresh read of the stub server's exchange log until the cancel call
        // with status 200 is seen. The init call is then searched for in the same accumulated
        // text.
        Wait.until("the cancelled transaction", () -> exchanges.append(get("https://any/_stub/exchanges")).indexOf("/v3/subscription/cancel -> 200") >= 0);
        assertTrue(exchanges.indexOf("/v3/subscription/init -> 200") >= 0);
    }
}
