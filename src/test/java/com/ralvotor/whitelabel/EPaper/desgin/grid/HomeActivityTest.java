/*
 * Runs the e-paper home against the stub server, with one ViewPager page per section. The first
 * test waits for two sections and finds the first row with a title, skipping the top ad row. It
 * opens that row's volume detail, then triggers pull to refresh and waits until the collection is
 * requested again and the pages are rebuilt. The second test recreates the activity once the first
 * load is done. It then checks that the new instance lists three rows and still refreshes.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import static com.quarifen.epaper.StubServerListener.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The e-paper home against the stub server: a tab per section with its titles' latest issues (after the top ad
 * row), pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheLatestIssuesOpensOneAndRefreshes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        // The sections come from the server, so the test waits for exactly two pages.
        Wait.until("the sections", () -> pager.getAdapter().getCount() == 2);
        assertEquals("Magazines and comics", pager.getAdapter().getPageTitle(1));

        // The first attached child of the pager is taken as the first section's page.
        RecyclerView titles = pager.getChildAt(0).findViewById(R.id.homeEpaperRV);
        titles.measure(0, 0);
        titles.layout(0, 0, 1000, 8000);
        // Scans positions from 0 until a row holds a title view, so rows without one, such as the
        // top ad row, are skipped.
        View first = null;
        for (int i = 0; first == null; i++) {
            first = titles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
        }
        assertEquals("The Morning Ledger", ((TextView) first).getText().toString());
        ((View) first.getParent()).performClick();
        // Clicking the title's parent opens the detail of that row's issue, expected to be volume
        // 5001.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("5001", ((Volume) detail.getSerializableExtra("productObj")).getVolId());

        get("https://any/_stub/exchanges");
        SwipeRefreshLayout refresh = pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly stands in for the pull gesture, which setRefreshing alone would not report.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        StringBuilder asked = new StringBuilder();
        // Each poll appends the exchange log, so the epaper collection request counts wherever it
        // appears across polls.
        Wait.until("the collection asked again", () -> asked.append(get("https://any/_stub/exchanges")).indexOf("/v1/publisher/collection/key/epaper") >= 0);
        // The pages must be rebuilt with both sections and attached again after the refresh.
        Wait.until("the sections again", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
    }

    @Test
    public void aRotatedHomeStillListsTheIssuesAndRefreshes() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager shown = screen.get().findViewById(R.id.pager);
        // Waits for the first load to finish, so the recreate happens on a fully built home.
        Wait.until("the sections", () -> shown.getAdapter().getCount() == 2 && shown.getChildCount() > 0);

        // recreate replaces the activity instance, so the pager is looked up again on screen.get()
        // rather than reused.
        screen.recreate();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        Wait.until("the sections again", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        RecyclerView titles = pager.getChildAt(0).findViewById(R.id.homeEpaperRV);
        // The first page of the recreated home is expected to list three rows.
        assertEquals(3, titles.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = pager.getChildAt(0).findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh on the recreated instance must also end with both pages rebuilt.
        Wait.until("the sections after the refresh", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
    }
}
