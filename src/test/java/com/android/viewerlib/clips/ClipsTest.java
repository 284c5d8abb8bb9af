/*
 * Drives the clip screens against a stub server: the grid of a volume's clips, the paged gallery
 * with its share action and clipbook picker, the full-screen image, creating a clip from a crop, a
 * category load that fails, and a download that stalls. Tests pass from one activity to the next
 * by taking the intent the first one started from its shadow and building the next activity from
 * it. Clips load asynchronously, so gridClips waits for the grid to fill before any clip is read.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.VolumePageMeta;
import com.android.viewerlib.helper.APIURLHelper;
import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.Wait;

import downloads.files.FileDownloader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClipsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Viewerlib.init(app);
    }

    /**
     * Blocks until the grid's adapter exists and holds at least one item, then returns the
     * adapter's own backing list, so callers see the same clip objects the grid shows.
     */
    private static ArrayList<Clips> gridClips(ClipsActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gvIssues);
        Wait.until("the clip grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return ((ClipListAdapter) grid.getAdapter())._clipsList;
    }

    private static ClipsActivity clipsOf(String volumeId) {
        // Builds and resumes a ClipsActivity for one volume, passed as the "v_id" extra.
        return Robolectric.buildActivity(ClipsActivity.class, new Intent().putExtra("v_id", volumeId)).setup().get();
    }

    @Test
    public void theGridListsTheVolumesClipsAndTheGalleryPagesThroughThemAndSharesOne() throws Exception {
        ClipsActivity activity = clipsOf("5001");
        ArrayList<String> ids = new ArrayList<>();
        for (Clips clip : gridClips(activity)) {
            ids.add(clip.getId());
            assertEquals("5001", clip.getVolumeId());
        }
        // Only the presence of clips 41 and 42 is checked, not their order or the total count.
        assertTrue(ids.containsAll(java.util.Arrays.asList("41", "42")));

        GridView grid = activity.findViewById(R.id.gvIssues);
        // Clicking the thumbnail at position 1 must start the gallery with that position and the
        // whole clip list, so the gallery can page through every clip.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivClipThumb).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(RWClipGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));
        assertEquals(ids.size(), gallery.getParcelableArrayListExtra("cliplist").size());

        // The gallery opens on the tapped clip; swiped back to the first, it shares that one's link and image.
        RWClipGalleryActivity pages = Robolectric.buildActivity(RWClipGalleryActivity.class, gallery).setup().get();
        // The gallery built from the captured intent opens on the tapped item, position 1.
        ViewPager pager = pages.findViewById(R.id.clipPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, true);
        // FileProvider keeps the folders of the first test that used it; each test here has folders of its own
        Field providerFolders = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so it is reached by reflection;
        // clearing it makes the provider resolve its paths again for this test's folders.
        providerFolders.setAccessible(true);
        ((Map<?, ?>) providerFolders.get(null)).clear();
        shadowOf(pages).clickMenuItem(R.id.action_share);
        // The share goes out wrapped in a chooser, so the send intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(pages).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // After swiping to item 0, the shared text must hold the link path "c/" followed by the
        // first clip's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("c/" + ids.get(0)));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.quarifen.epaper.fileprovider/downloads/android.png", image.toString());
        // The image is downloaded into the app's external files folder before it is shared, so the
        // file must exist and be non-empty.
        assertTrue(new File(app.getExternalFilesDir(null), "android.png").length() > 0);
    }

    @Test
    public void theGalleryOfOneClipShowsItAndOffersTheClipbooks() throws Exception {
        RWClipGalleryActivity gallery = Robolectric.buildActivity(RWClipGalleryActivity.class,
                new Intent().putExtra("clip_id", "41")).setup().get();
        ViewPager pager = gallery.findViewById(R.id.clipPager);
        // Opened by a single clip id, the gallery loads that clip asynchronously, so the test
        // waits for both the adapter and its first page view.
        Wait.until("the gallery's clip", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(1, pager.getAdapter().getCount());
        TextView caption = pager.getChildAt(0).findViewById(R.id.tvClipDesc);
        assertEquals("Bridge reopens", caption.getText().toString());

        // Signed in, the clip's add-to-clipbook opens the picker: the user's clipbooks, the one holding the clip marked.
        Viewerlib.getInstance().dologin(app, "demo-session");
        pager.getChildAt(0).findViewById(R.id.btn_addtoclipbook).performClick();
        RWClipbookListPopupActivity picker = Robolectric.buildActivity(RWClipbookListPopupActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        // The picker's list has no id and is found as the first child of the content view.
        ListView books = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until("the clipbooks", () -> books.getAdapter() != null);
        // The clipbook that already holds clip 41 is shown with a check mark appended to its name.
        assertEquals("City stories \u2713", books.getAdapter().getItem(0));
        assertEquals("Keep for later", books.getAdapter().getItem(1));
    }

    @Test
    public void theFullScreenClipLoadsItsImage() throws Exception {
        ClipsActivity clips = clipsOf("5001");
        // The image URL comes from the first clip in the grid, so it points at the stub server.
        String url = gridClips(clips).get(0).getOriginalUrl();
        RWClipImageActivity activity = Robolectric.buildActivity(RWClipImageActivity.class,
                new Intent().putExtra("clip_image_url", url)).setup().get();
        ImageView image = activity.findViewById(R.id.wvClipImage);
        // Picasso gathers its results for 200 ms before it hands them over, so time has to pass.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void aClipCreatedFromACropWithCaptionAndTheFirstCategoryIsStoredAndListed() throws Exception {
        // The create screen reads the page from the current-volume state, so a one-page meta list
        // and a current page number are set before it is built.
        VolumePageMeta page = new VolumePageMeta();
        page.setKey("k5001p3");
        CurrentVolume.setPageMetaList(new ArrayList<>(Collections.singletonList(page)));
        CurrentVolume.setCurrentPageNum(1);
        // The crop is given in fractions of the page; the stored x0 of 0.1 and y1 of 0.6 below
        // match the rectangle's left and bottom.
        Intent intent = new Intent().putExtra("userToken", "demo-session").putExtra("viewer_type", "sd")
                .putExtra("cord", new RectF(0.1f, 0.2f, 0.5f, 0.6f));
        CreateClipActivity create = Robolectric.buildActivity(CreateClipActivity.class, intent).setup().get();
        // The categories arrive asynchronously; the test waits until all four radio buttons exist
        // before choosing one.
        Wait.until("the categories", () -> create.rgp != null && create.rgp.getChildCount() == 4);
        RadioButton first = (RadioButton) create.rgp.getChildAt(0);
        assertEquals("News", first.getText().toString());
        first.setChecked(true);
        ((TextView) create.findViewById(R.id.et_caption)).setText("Flood map");
        create.findViewById(R.id.ll_save).performClick();
        // Saving finishes the activity once the clip has been stored, so isFinishing marks
        // completion.
        Wait.until("the clip saved", create::isFinishing);

        Clips created = gridClips(clipsOf("5001")).get(0);
        assertEquals("Flood map", created.getCaption());
        assertEquals("3", created.getPageNum());
        // The stored record is read back from the stub server by the volume's clip-list GET URL;
        // the first entry in its clips array is the newly created clip.
        JSONObject stored = new JSONObject(StubServerListener.get(APIURLHelper.getAPIBaseURLForGetReq(app) + "v1/clip/get/vol_id/5001"))
                .getJSONObject("data").getJSONArray("clips").getJSONObject(0);
        assertEquals(created.getId(), stored.getString("id"));
        // Checking the first category, "News", stores category id "1".
        assertEquals("1", stored.getString("category_id"));
        assertEquals(0.1, stored.getDouble("x0"), 1e-6);
        assertEquals(0.6, stored.getDouble("y1"), 1e-6);
        assertNotNull(created.getThumbUrl());
    }

    @Test
    public void theCategoryListThatCannotLoadOnlineStopsItsProgress() throws Exception {
        String base = Viewerlib.getInstance().getGuestGetApiBase();
        // Points the guest GET base at a path that doesn't exist so the category request fails;
        // the finally block restores it so later tests see the real base.
        Viewerlib.getInstance().setGuestGetApiBase(base + "no-such-api/");
        try {
            Intent intent = new Intent().putExtra("viewer_type", "sd").putExtra("cord", new RectF(0.1f, 0.2f, 0.5f, 0.6f));
            CreateClipActivity create = Robolectric.buildActivity(CreateClipActivity.class, intent).setup().get();
            Wait.until("the progress gone", () -> create.findViewById(R.id.progress).getVisibility() == View.GONE);
            // rgp stays null because the categories never arrived, while the progress view is
            // still hidden.
            assertNull(create.rgp);
        } finally {
            Viewerlib.getInstance().setGuestGetApiBase(base);
        }
    }

    @Test
    public void aStalledClipImageServerHoldsTheShareMenuOnlyBriefly() throws Exception {
        // Port 0 takes any free port; the thread accepts one connection and holds it silent for 8
        // seconds before closing both sockets.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket stalling = server; Socket stalled = stalling.accept()) {
                Thread.sleep(8000);
            } catch (Exception ignored) {
            }
        }).start();
        long start = System.currentTimeMillis();
        // The download returns null once the stalled server fails to answer, and must give up
        // within 5 seconds, well before the 8-second stall ends.
        assertNull(new FileDownloader(app).download("http://127.0.0.1:" + server.getLocalPort() + "/clip.png", "android.png"));
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}
