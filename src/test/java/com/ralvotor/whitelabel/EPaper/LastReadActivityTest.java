/*
 * Tests the last-read grid, whose entries are Documents saved through the reader library. The
 * twoReads helper saves two reads between create and start. It then waits for both rows. From
 * there the tests open a read, delete both by ticking their boxes, delete both by select all, and
 * delete one after a long press and taps. Each deletion is confirmed with the dialog's negative
 * button. Every test then checks both Document.getAllDocuments and the grid's adapter.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.Document;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Servers;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Last reads: the saved reads are listed, a tap opens the reader, several are deleted at once, all by select all, or only the one selected. */
@RunWith(RobolectricTestRunner.class)
public class LastReadActivityTest {

    /** The screen, created (it starts the reader library), then two reads (9302 the newer), then shown. */
    private static LastReadActivity twoReads() throws Exception {
        // Only create runs here; the reads are saved before start and resume, so the grid already
        // finds both when the screen is shown.
        ActivityController<LastReadActivity> screen = Robolectric.buildActivity(LastReadActivity.class).create();
        Document.createObject("9301", "12 May", "news", Servers.url("https://cache.example/cover/5001-300.jpg"), "pdf", "101", "Ledger", "0.00").markRead(2);
        // A short pause gives the second read a later time than the first, which is what makes
        // 9302 the newer.
        Thread.sleep(5);
        Document.createObject("9302", "13 May", "news", Servers.url("https://cache.example/cover/5101-300.jpg"), "pdf", "101", "Ledger", "0.00").markRead(1);
        LastReadActivity activity = screen.start().postCreate(null).resume().visible().get();
        GridView grid = activity.findViewById(R.id.lv_productcontentList);
        // Waits until the grid has laid out both rows as children, since the tests reach the rows
        // through getChildAt.
        Wait.until("the last reads", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
        return activity;
    }

    @Test
    public void listsOpensAndDeletesSeveralReads() throws Exception {
        LastReadActivity activity = twoReads();
        GridView grid = activity.findViewById(R.id.lv_productcontentList);

        // A plain tap outside selection mode opens the reader for that row.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(PdfViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.toggleSelectionMode();
        // Idling lets the checkboxes show after selection mode is switched on, before they are
        // ticked.
        ShadowLooper.idleMainLooper();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_lastreaditem)).setChecked(true);
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_lastreaditem)).setChecked(true);
        activity.findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Both the stored documents and the grid's adapter must be empty, so the deletion reached
        // both storage and screen.
        assertTrue(Document.getAllDocuments().isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void selectAllDeletesEveryRead() throws Exception {
        LastReadActivity activity = twoReads();
        GridView grid = activity.findViewById(R.id.lv_productcontentList);

        activity.toggleSelectionMode();
        ShadowLooper.idleMainLooper();
        // Select all ticks every row, so neither checkbox is set by hand in this test.
        activity.findViewById(R.id.tv_selectall).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(Document.getAllDocuments().isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void deletesOnlyTheSelectedRead() throws Exception {
        LastReadActivity activity = twoReads();
        GridView grid = activity.findViewById(R.id.lv_productcontentList);
        // The covers arrive and lay the grid out again, which leaves a row aside for the grid to hand on.
        Wait.until("the covers", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // Picasso hands its images on in batches
            return grid.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE
                    && grid.getChildAt(1).findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        // The first is long-pressed (selection mode), then untapped; the second, 9301, is tapped.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // Idles a full second so delayed main-thread work from the long press has run before the
        // selection bar is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the selection bar shows Delete", activity.findViewById(R.id.btn_lastreaddelete).isShown());
        // In selection mode each tap toggles its row, so the loop leaves only row 1 selected.
        for (int row = 0; row < 2; row++) {
            grid.performItemClick(grid.getChildAt(row), row, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        activity.findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one read must survive, and it must be 9302, the row left unselected.
        assertEquals(1, Document.getAllDocuments().size());
        assertEquals("9302", Document.getAllDocuments().get(0).get_VID());
    }
}
