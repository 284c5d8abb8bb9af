/*
 * Opens the issues of title 101 from the stub server and waits for three issues. It checks the
 * action bar shows the title's name. It then taps the issue at position 1 and expects its volume
 * detail to open with that issue's Volume.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A title's issues against the stub server; an issue opens its volume's detail. */
@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {

    @Test
    public void listsTheIssuesAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", "101");
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup().get();
        RecyclerView issues = title.findViewById(R.id.gvIssues);
        // Issues arrive from the server, so the test waits for exactly three.
        Wait.until("the issues", () -> issues.getAdapter().getItemCount() == 3);
        assertEquals("The Morning Ledger", title.getSupportActionBar().getTitle().toString());

        // A measure and layout pass makes the RecyclerView bind its rows, so a holder exists at
        // position 1.
        issues.measure(0, 0);
        issues.layout(0, 0, 1000, 4000);
        issues.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(title).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.EPaper.VolumeDescriptionActivity", detail.getComponent().getClassName());
        // The issue at position 1 is expected to be volume 5002.
        assertEquals("5002", ((Volume) detail.getSerializableExtra("productObj")).getVolId());
    }
}
