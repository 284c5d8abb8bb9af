/*
 * Launches the title deep-link activity with a title_id extra and checks which screen it redirects
 * to. Title 101 should open TitleDescriptionActivity, while the unknown id 999 falls back to
 * HomeActivity. The opened helper waits for the redirect and returns its intent.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title deep link against the stub server: a title id opens its title, a bad one falls back to home. */
@RunWith(RobolectricTestRunner.class)
public class GoToTitleActivityTest {

    @Test
    public void titleIdOpensItsTitle() throws Exception {
        assertEquals("com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity", opened("101").getComponent().getClassName());
    }

    @Test
    public void unknownTitleFallsBackToHome() throws Exception {
        assertEquals("com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity", opened("999").getComponent().getClassName());
    }

    /**
     * Uses peek while polling so the started intent stays queued, then takes it with
     * getNextStartedActivity.
     */
    private static Intent opened(String titleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoToTitleActivity.class).putExtra("title_id", titleId);
        GoToTitleActivity redirect = Robolectric.buildActivity(GoToTitleActivity.class, intent).setup().get();
        Wait.until("the redirect", () -> shadowOf(redirect).peekNextStartedActivity() != null);
        Intent opened = shadowOf(redirect).getNextStartedActivity();
        // The title id is checked only when the redirect forwards it, since the home fallback may
        // carry no title_id.
        if (opened.hasExtra("title_id")) {
            assertEquals(titleId, opened.getStringExtra("title_id"));
        }
        return opened;
    }
}
