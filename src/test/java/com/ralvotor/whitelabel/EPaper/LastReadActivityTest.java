package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.utility.Document;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Last reads: the saved reads are listed, a tap opens the reader, and several are deleted at once. */
@RunWith(RobolectricTestRunner.class)
public class LastReadActivityTest {

    @Test
    public void listsOpensAndDeletesSeveralReads() throws Exception {
        Viewerlib.init(RuntimeEnvironment.getApplication());
        Document.createObject("9301", "12 May", "news", "cover.jpg", "pdf", "101", "Ledger", "0.00").markRead(2);
        Thread.sleep(5);
        Document.createObject("9302", "13 May", "news", "cover.jpg", "pdf", "101", "Ledger", "0.00").markRead(1);
        LastReadActivity activity = Robolectric.buildActivity(LastReadActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.lv_productcontentList);
        Wait.until("the last reads", () -> grid.getAdapter() != null && grid.getChildCount() == 2);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(PdfViewerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.toggleSelectionMode();
        ShadowLooper.idleMainLooper();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_lastreaditem)).setChecked(true);
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_lastreaditem)).setChecked(true);
        activity.findViewById(R.id.btn_lastreaddelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(Document.getAllDocuments().isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
