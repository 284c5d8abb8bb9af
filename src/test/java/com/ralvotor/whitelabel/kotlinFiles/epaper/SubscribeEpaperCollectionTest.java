/*
 * Opens the subscribe screen three times in a row to check that title choices carry over between
 * visits. The first visit taps one title and presses done. The second checks that title shows as
 * chosen, toggles it off and picks another, and the third checks the stored result. The helpers
 * force a layout so the RecyclerView has view holders to read and click, and done also checks that
 * HomeActivity is started next.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Titles to follow against the stub server: the chosen titles are stored (through the Realm stand-in) and
 * read back the next time; a title followed before and dropped now is stored as dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeEpaperCollectionTest {

    // rows: 0 The Morning Ledger, 1 Evening Courier, 2 header, 3 sub-header, 4 Garden Weekly, 5 sub-header, 6 Young Readers
    @Test
    public void chosenTitlesAreStoredAndReadBack() throws Exception {
        SubscribeEpaperCollection first = start();
        tap(first, 0);
        done(first);

        SubscribeEpaperCollection second = start();
        // A leading "-" marks a chosen title and "+" one not chosen, as the chips read back in
        // this test show.
        assertEquals("- The Morning Ledger", chip(second, 0));
        // Row 0 is tapped again to drop it, and row 4, Garden Weekly, is picked.
        tap(second, 0);
        tap(second, 4);
        done(second);

        SubscribeEpaperCollection third = start();
        // The title chosen on the first visit and dropped on the second must now read as not
        // chosen.
        assertEquals("+ The Morning Ledger", chip(third, 0));
        assertEquals("- Garden Weekly", chip(third, 4));
        // Row 6 is never tapped, so it stays "+" as the control.
        assertEquals("+ Young Readers", chip(third, 6));
    }

    private static SubscribeEpaperCollection start() throws Exception {
        SubscribeEpaperCollection screen = Robolectric.buildActivity(SubscribeEpaperCollection.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.subscribeRV);
        // Seven rows: four titles plus the header and the two sub-headers listed above the test.
        Wait.until("the titles", () -> list.getAdapter().getItemCount() == 7);
        return screen;
    }

    private static TextView row(SubscribeEpaperCollection screen, int position) {
        RecyclerView list = screen.findViewById(R.id.subscribeRV);
        // Without an explicit measure and layout the RecyclerView has no bounds here and no view
        // holders exist. The tall 8000 px area lays out all seven rows, so
        // findViewHolderForAdapterPosition can return each one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.collectionTV);
    }

    private static String chip(SubscribeEpaperCollection screen, int position) {
        return row(screen, position).getText().toString();
    }

    private static void tap(SubscribeEpaperCollection screen, int position) {
        row(screen, position).performClick();
    }

    private static void done(SubscribeEpaperCollection screen) {
        screen.findViewById(R.id.doneTV).performClick();
        assertEquals("com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
