/*
 * Opens volume 5001 in PdfViewerActivity (HD) and ImageViewerActivity (SD) under native graphics
 * on a fixed screen. The download work is driven by hand, and the tests check rendered pages, page
 * turns, toasts, dialogs and interstitial loads. setUp grants storage permissions, initialises
 * Viewerlib with the HD viewer on, and clears the download table. openHdReader places an empty
 * renderer library file, opens the reader, and calls runDownload; runDownload runs the started
 * DownloadService and then JobServiceViewer's work. rendered and image advance the main looper on
 * every poll. nextStarted drains Robolectric's queue of started services, so any service intent it
 * skips is lost to later calls.
 */
package com.android.viewerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.general.PDFView;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadService;
import com.android.viewerlib.utility.JobServiceViewer;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.views.TouchImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarifen.epaper.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * V2 and V3: a volume read in the HD reader (rendered pages) and in the SD reader (page images), in native graphics
 * as under the start command (a turned page's seek thumb is decoded from its file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadersTest {
    /**
     * Set again before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any reader opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Viewerlib.init(app);
        // The HD viewer is on for every test; the SD tests open ImageViewerActivity directly.
        Viewerlib.getInstance().setHDViewerEnabled(true);
        new DBDownloadService().deletedata();
    }

    @Test
    public void hdReaderShowsTheFirstPageAndTurnsPages() throws Exception {
        PdfViewerActivity activity = openHdReader();
        ViewPager pager = activity.findViewById(R.id.ViewPages);

        // Pager positions start at 0 and page numbers at 1, so item 1 is page 2.
        pager.setCurrentItem(1);
        Wait.until("page 2 rendered", () -> rendered(pager, 2));
        assertEquals(2, CurrentVolume.getCurrentPageNum());

        // The toggle here stops downloading and shows that toast.
        activity.findViewById(R.id.tv_pdftoggle).performClick();
        assertEquals("Downloading has been stopped.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redownloadAllPagesShowsThePagesAgain() throws Exception {
        PdfViewerActivity activity = openHdReader();
        ViewPager pager = activity.findViewById(R.id.ViewPages);
        // The problem button opens a list dialog; item 1 is "Redownload all pages", and the
        // positive button confirms it.
        activity.findViewById(R.id.ll_problem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1); // Redownload all pages
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming starts LastReadDeleteService. Robolectric only records started services, so
        // the test runs it by hand and then runs the download again.
        Intent delete = nextStarted(LastReadDeleteService.class);
        Robolectric.buildService(LastReadDeleteService.class, delete).create().startCommand(0, 1);
        runDownload();
        Wait.until("page 1 rendered again", () -> rendered(pager, 1));
        assertEquals(4, pager.getAdapter().getCount());
        // After the redownload no further DownloadService start is waiting, so the pages were
        // fetched once.
        assertEquals(null, nextStarted(DownloadService.class)); // fetched once
    }

    @Test
    public void signedOutReadersLoginWithNoLoginScreenSetLeavesTheReaderOpen() throws Exception {
        PdfViewerActivity activity = openHdReader();
        // Adding to the shelf while signed out shows the toast and a dialog whose positive button
        // is Login.
        activity.findViewById(R.id.btn_addtoshelf).performClick();
        assertEquals("Sorry, you are not logged in.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Login
        // Idles the main looper, so work posted by the click has run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    private PdfViewerActivity openHdReader() throws Exception {
        // The renderer library is in place, as DownloadServiceHDVIEWER leaves it.
        File so = new File(Filemanager.getViewerSOSaveArea(app) + "libmupdf_java.so");
        // mkdirs creates the missing folders; otherwise the FileOutputStream could not create the
        // file.
        so.getParentFile().mkdirs();
        // Creates an empty file and closes it straight away; only its presence is needed.
        new FileOutputStream(so).close();

        PdfViewerActivity activity = Robolectric.buildActivity(PdfViewerActivity.class,
                new Intent(app, PdfViewerActivity.class).putExtra("volume_id", "5001")).setup().get();
        ViewPager pager = activity.findViewById(R.id.ViewPages);
        runDownload();
        Wait.until("page 1 rendered", () -> rendered(pager, 1));
        // Volume 5001 has four pages in the pager.
        assertEquals(4, pager.getAdapter().getCount());
        return activity;
    }

    /** Android runs the download service the reader starts, and the job that service enqueues. */
    private void runDownload() throws Exception {
        // Once found, the intent is kept and the condition short-circuits, so later polls do not
        // drain the queue again.
        Intent[] started = {null};
        Wait.until("the download service started", () -> started[0] != null || (started[0] = nextStarted(DownloadService.class)) != null);
        // Flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        // onHandleWork is not public, so it is reached by reflection. It runs on the test thread
        // with an empty intent, on a created service instance.
        Method work = JobServiceViewer.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(JobServiceViewer.class).create().get(), new Intent());
    }

    @Test
    public void sdReaderShowsPageImages() throws Exception {
        Document document = Document.createObject("5001", "12 May 2025", "Harbour bridge reopens", null, "newspaper", "101", "Daily Ledger", "0.00");
        // show_HD_switch_dialog false keeps the HD switch dialog from opening over the reader.
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(app, ImageViewerActivity.class).putExtra("document", document).putExtra("current_page_no", 1)
                        .putExtra("show_HD_switch_dialog", false)).setup().get();
        ViewPager pager = activity.findViewById(R.id.ViewPages);
        // Waits until page 1's TouchImageView has a drawable.
        Wait.until("page 1 image", () -> image(pager, 1) != null && image(pager, 1).getDrawable() != null);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        Wait.until("page 2 image", () -> image(pager, 2) != null && image(pager, 2).getDrawable() != null);
        assertEquals(2, CurrentVolume.getCurrentPageNum());
    }

    @Test
    public void sdReaderLoadsNoMoreInterstitialsThanTheVolumeAllows() throws Exception {
        Viewerlib viewerlib = Viewerlib.getInstance();
        // One interstitial per volume, after every swipe, with no time gap, so the per-volume
        // limit is the only one that can hold a load back.
        viewerlib.setInterstitialAdPerVolume(1);
        viewerlib.setInterstitialAdAfterSwipe(1);
        viewerlib.setInterstitialAdAfterSeconds(0);
        try {
            // Events logged before this point are skipped by starting the count at seen.
            int seen = FirebaseAnalytics.getInstance(app).getEvents().size();
            Document document = Document.createObject("5001", "12 May 2025", "Harbour bridge reopens", null, "newspaper", "101", "Daily Ledger", "0.00");
            ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                    new Intent(app, ImageViewerActivity.class).putExtra("document", document).putExtra("current_page_no", 1)
                            .putExtra("show_HD_switch_dialog", false)).setup().get();
            ViewPager pager = activity.findViewById(R.id.ViewPages);
            Wait.until("page 1 image", () -> image(pager, 1) != null && image(pager, 1).getDrawable() != null);

            // Five page changes, each of which could trigger a load under the swipe setting. The
            // per-volume limit of 1 should still allow only one.
            for (int position : new int[]{1, 2, 3, 2, 1}) {
                pager.setCurrentItem(position);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Each interstitial load is answered "no fill", which the reader logs once.
            List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getEvents();
            // Counts the failed interstitial events after seen; one failure means one load.
            long loads = events.subList(seen, events.size()).stream()
                    .filter(e -> "Ads-INTERSTITIAL".equals(e.params.getString("category")) && "failed".equals(e.params.getString("action"))).count();
            assertEquals(1, loads);
        } finally {
            viewerlib.setInterstitialAdPerVolume(10);
            viewerlib.setInterstitialAdAfterSwipe(2);
            viewerlib.setInterstitialAdAfterSeconds(90);
        }
    }

    private Intent nextStarted(Class<?> service) {
        // Advances the main looper 100 ms so pending starts are recorded, then drains the queue.
        // Intents for other services are dropped, and null is returned when none matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    /** Lets the pages' delayed retries run, then tells whether page n shows its rendered bitmap. */
    private static boolean rendered(ViewPager pager, int n) {
        // Each poll advances the clock by 500 ms, so a Wait.until loop over this lets time pass
        // for the pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PDFView page = page(pager, n);
        // A page counts as rendered when its layout_wait view is gone and its first ImageView has
        // a drawable.
        return page != null && page.findViewById(R.id.layout_wait) == null && find(page, ImageView.class) != null
                && find(page, ImageView.class).getDrawable() != null;
    }

    /**
     * Returns null while the page's view is not attached to the pager.
     */
    private static TouchImageView image(ViewPager pager, int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PDFView page = page(pager, n);
        return page == null ? null : find(page, TouchImageView.class);
    }

    /**
     * Pages are matched by pagenum among the pager's current children. A page the pager has not
     * attached gives null.
     */
    private static PDFView page(ViewPager pager, int n) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PDFView && ((PDFView) pager.getChildAt(i)).pagenum == n)
                return (PDFView) pager.getChildAt(i);
        }
        return null;
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * match in child order.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
