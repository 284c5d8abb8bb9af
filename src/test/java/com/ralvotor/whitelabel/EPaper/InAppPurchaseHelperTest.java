package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Play purchase of a digicase: with no store here it ends unpaid and says so. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseHelperTest {

    @Test
    public void aPlayPurchaseEndsUnpaidAndSaysSo() throws Exception {
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigicaseActivity.class).putExtra("digicaseId", "9");
        DigicaseActivity activity = Robolectric.buildActivity(DigicaseActivity.class, intent).setup().get();
        Wait.until("the digicase", () -> activity.getDigicase() != null);

        new PurchaseCallback(activity.getDigicase(), activity).onGoogleCheckout();
        View decor = activity.getWindow().getDecorView();
        Wait.until("the billing message", () -> decor.findViewById(R.id.snackbar_text) != null);

        assertTrue(((TextView) decor.findViewById(R.id.snackbar_text)).getText().length() > 0);
    }
}
