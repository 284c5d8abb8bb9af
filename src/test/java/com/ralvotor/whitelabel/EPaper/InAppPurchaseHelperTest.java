/*
 * Buys digicase 9 through Google Play in Robolectric, where no billing service exists. The test
 * taps Buy and picks the first option of the purchase dialog. It then expects a snackbar saying
 * billing is unavailable and a cancel call in the stub's exchange log. Finally it checks that the
 * active subscriptions for the session still do not list the id "101".
 */
package com.ralvotor.whitelabel.EPaper;

import static com.quarifen.epaper.StubServerListener.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Play purchase of a digicase, as the user buys it: with no store here billing answers unpaid, the app says so and grants nothing. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseHelperTest {

    @Test
    public void buyingThroughGooglePlayEndsUnpaidAndSaysSo() throws Exception {
        // The same session key is used below to query the active subscriptions directly.
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigicaseActivity.class).putExtra("digicaseId", "9");
        DigicaseActivity activity = Robolectric.buildActivity(DigicaseActivity.class, intent).setup().get();
        // Buy is only pressed once the digicase has loaded, so the purchase has something to refer
        // to.
        Wait.until("the digicase", () -> activity.getDigicase() != null);
        get("https://any/_stub/exchanges");

        activity.findViewById(R.id.buyButton).performClick();
        // DialogFragment.show commits its transaction later on the main thread, so the looper is
        // idled before the fragment is looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment choice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PurchaseDialogFragment");
        RecyclerView options = choice.requireView().findViewById(R.id.optionsRV);
        // Position 0 is the Google checkout option, as the next assertion confirms.
        View googlePlay = options.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Google checkout", ((TextView) googlePlay.findViewById(R.id.optionTitle)).getText().toString());
        googlePlay.performClick();
        View decor = activity.getWindow().getDecorView();
        // The snackbar is added to the window's decor view once billing answers, so the test polls
        // for its text view there.
        Wait.until("the billing message", () -> decor.findViewById(R.id.snackbar_text) != null);

        assertEquals("Billing service unavailable on device.", ((TextView) decor.findViewById(R.id.snackbar_text)).getText().toString());
        StringBuilder exchanges = new StringBuilder();
        // Each poll appends the exchange log to the builder, so lines from earlier polls still
        // count until the cancel call answered with 200 shows up.
        Wait.until("the transaction cancelled", () -> exchanges.append(get("https://any/_stub/exchanges")).indexOf("/v2/inapppurchase/cancel -> 200") >= 0);
        // Queries the stub directly with the test's session key; the absence of the quoted id
        // shows that nothing was granted.
        assertFalse(get("https://api.epaperhub.example/v2/user/shelf/activesubscriptions?session_key=demo-session").contains("\"101\""));
    }
}
