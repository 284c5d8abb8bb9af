/*
 * Runs the e-paper search screen on sections parsed from the same collection JSON the app fetches
 * from the stub server. The twinApp flag on the shared AppConfiguration singleton picks the mode,
 * and it is flipped by reflection. With it off, typing filters the sections' titles, and
 * submitting opens the first match's volume detail. With it on, typing fetches suggestions from
 * the server, and submitting loads matching posts into a second list. The @After hook sets the
 * flag back to true after every test, and the second test relies on that value because it never
 * sets the flag itself.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionParser;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The e-paper search against the stub server: titles of the home's sections, and in a twin app (as configured) posts too. */
@RunWith(RobolectricTestRunner.class)
public class EpaperSearchActivityTest {

    /**
     * Resets the flag on the singleton so a test that turned twin mode off does not leave it off
     * for the next test.
     */
    @After
    public void twinAgain() throws Exception {
        setTwin(true);
    }

    @Test
    public void findsTitlesAndOpensTheFirstOnSubmit() throws Exception {
        // With twin mode off, the search is expected to work only on the titles of the sections
        // passed in.
        setTwin(false);
        EpaperSearchActivity search = start();
        SearchView searchView = searchView(search);
        searchView.setQuery("ledger", false);
        RecyclerView results = search.findViewById(R.id.searchResult);
        // Checked without waiting: in this mode the list is expected to be filled during setQuery
        // itself.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("The Morning Ledger", rowText(results, 0));

        // Passing true submits the query, which opens the first result; its Volume travels in the
        // productObj extra.
        searchView.setQuery("ledger", true);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.EPaper.VolumeDescriptionActivity", opened.getComponent().getClassName());
        assertEquals("101", ((Volume) opened.getSerializableExtra("productObj")).getTitleID());
    }

    @Test
    public void twinAppSuggestsPostTitlesAndFindsPosts() throws Exception {
        // No setTwin call here, so the flag is true, as @After leaves it.
        EpaperSearchActivity search = start();
        SearchView searchView = searchView(search);
        searchView.setQuery("bridge", false);
        RecyclerView suggestions = search.findViewById(R.id.searchResult);
        // Suggestions come from the server, so the test waits for exactly two rows: a section
        // title, then a post headline.
        Wait.until("the suggestions", () -> suggestions.getAdapter().getItemCount() == 2);
        assertEquals("Top Headlines", rowText(suggestions, 0));
        assertEquals("Harbour bridge reopens after repairs", rowText(suggestions, 1));

        // Submitting in twin mode fills itemsRecyclerView with posts, not the suggestion list.
        searchView.setQuery("bridge", true);
        RecyclerView posts = search.findViewById(R.id.itemsRecyclerView);
        Wait.until("the posts", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        assertEquals("Harbour bridge reopens after repairs", rowText(posts, 0));
    }

    /**
     * Builds the collection URL from the configuration exactly as the app does, parses the stub's
     * answer into Sections, and hands them over in the sectionAL extra.
     */
    private static EpaperSearchActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfiguration configuration = AppConfiguration.getInstance(context);
        String json = StubServerListener.get(configuration.getPublisherCollectionUrl() + configuration.epapercollection);
        ArrayList<Section> sections = new SectionParser(json).parseSections();
        Intent intent = new Intent(context, EpaperSearchActivity.class).putExtra("sectionAL", sections);
        return Robolectric.buildActivity(EpaperSearchActivity.class, intent).setup().get();
    }

    /**
     * The toolbar menu may be inflated after setup, so the test waits until the search item exists
     * before taking its action view.
     */
    private static SearchView searchView(EpaperSearchActivity search) throws Exception {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        Wait.until("the search menu", () -> toolbar.getMenu().findItem(R.id.search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 4000 so the RecyclerView binds its rows;
     * without a layout pass, findViewHolderForAdapterPosition finds no holder.
     */
    private static String rowText(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleTV)).getText().toString();
    }

    /**
     * Writes the private twinApp field of the singleton's twinAppConfig object directly, since the
     * tests need both values within one run.
     */
    private static void setTwin(boolean twin) throws Exception {
        Object config = AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).platFormConfig.twinAppConfig;
        Field field = config.getClass().getDeclaredField("twinApp");
        field.setAccessible(true);
        field.set(config, twin);
    }
}
