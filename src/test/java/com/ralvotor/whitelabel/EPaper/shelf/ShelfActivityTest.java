/*
 * Drives the shelf screen end to end under Robolectric. A session key is stored and the known
 * volume types are cleared, then the activity is built and the test waits until its list view
 * exists before reading the first tab and the first title. Tapping that title must start
 * ShelfTitleIssuesActivity with the title's id and the archived flag off.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf: the reader's subscribed titles under a tab per title type; a title opens its current issues. */
@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

    @Test
    public void listsTheTitlesByTypeAndATitleOpensItsIssues() throws Exception {
        // Written before buildActivity, so the key is already in preferences when the shelf
        // starts.
        new UserSessionPreferences(RuntimeEnvironment.getApplication()).setSessionKey("demo-session");
        Volume.getTypeList().clear(); // as at the app's start: other tests' volumes made their types known
        ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
        // findViewById on android.R.id.list returns null until that list is in the view tree, so
        // the reads below wait for it.
        Wait.until("the shelf's tabs", () -> activity.findViewById(android.R.id.list) != null);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ListView titles = activity.findViewById(android.R.id.list);

        assertEquals("Magazines", tabs.getTabAt(0).getText().toString());
        assertEquals("Garden Weekly", titles.getItemAtPosition(0));
        // A null view with position 0 and id 0 is enough for performItemClick to reach the list's
        // item-click listener, which is what starts the next activity.
        titles.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShelfTitleIssuesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("201", opened.getStringExtra("title_id"));
        // The default passed is true, so this fails if the extra is missing: the flag must be
        // present and false.
        assertFalse(opened.getBooleanExtra("is_archived", true));
    }
}
