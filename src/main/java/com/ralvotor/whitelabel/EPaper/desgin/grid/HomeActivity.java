/*
 * Builds the e-paper home around one list of Sections. loadSections fetches the publisher
 * collection, showSections replaces the list, and the pager rebuilds one tab per section from it.
 * The search screen gets the same list, so search sees whatever sections were last loaded. Tabs
 * report pull to refresh through RefreshListener, which clears the client cache and loads again.
 * The drawer's rows are fixed at creation and are only re-bound on resume and on logout.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.adapter.NavAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionParser;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.quarifen.epaper.R;

import app.network.ApiClient;

import java.util.ArrayList;

/**
 * The e-paper home: one tab (SuperAwesomeCardFragment) per section of the publisher's collection, each
 * listing its titles' latest issues; a tab's pull to refresh reloads the collection. The drawer
 * (NavAdapter) holds the sign-in row, search and the titles to follow.
 */
public class HomeActivity extends BaseActivity implements SuperAwesomeCardFragment.RefreshListener {

    /** Set while a tab subscribes the first free title to its push topic, so only one tab does. */
    public static boolean isFirstTopicSubscribing;

    /**
     * View types for NavAdapter: a plain row and the sign-in row.
     */
    private static final int NAV_ITEM = 0, NAV_SIGN_IN = 2;

    /**
     * Shared by the pager, its tab titles and the search intent; only showSections changes it.
     */
    private final ArrayList<Section> sections = new ArrayList<>();
    private final ArrayList<NavItem> navItems = new ArrayList<>();
    private SectionPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private TextView errorView;
    private DrawerLayout drawer;
    private NavAdapter navAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_epaper);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setupToolbar(this);
        getSupportActionBar().setTitle(R.string.title_epaper_home);
        drawer = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        progressBar = findViewById(R.id.progress_bar);
        errorView = findViewById(R.id.errorTV);

        ViewPager pager = findViewById(R.id.pager);
        pagerAdapter = new SectionPagerAdapter();
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // Row order matters: the click handler opens search at position 1 and title selection at
        // 2, and it takes no action for the sign-in row at 0.
        navItems.add(new NavItem("", null, NAV_SIGN_IN));
        navItems.add(new NavItem(getString(R.string.search), Iconify.IconValue.fa_search, NAV_ITEM));
        navItems.add(new NavItem(getString(R.string.nav_select_titles), Iconify.IconValue.fa_list, NAV_ITEM));
        RecyclerView navList = findViewById(R.id.navRV);
        navList.setLayoutManager(new LinearLayoutManager(this));
        navAdapter = new NavAdapter(this, navItems);
        navAdapter.setItemClickListener(new NavAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ArrayList<NavItem> items) {
                drawer.closeDrawers();
                if (position == 1) {
                    // Passes the current sections as an extra, so search opens with an empty list
                    // if the collection has not loaded yet.
                    startActivity(new Intent(HomeActivity.this, EpaperSearchActivity.class).putExtra("sectionAL", sections));
                } else if (position == 2) {
                    startActivity(new Intent(HomeActivity.this, SubscribeEpaperCollection.class));
                }
            }
        });
        navAdapter.setLoginLogoutListener(new NavAdapter.LoginLogoutListener() {
            @Override
            public void onLogin(View view, int position, ArrayList<NavItem> items) {
                startActivity(new Intent(HomeActivity.this, SsoLoginActivity.class).putExtra("from", "epaper"));
            }

            @Override
            public void onLogout(View view, int position, ArrayList<NavItem> items) {
                UserSessionPreferences session = new UserSessionPreferences(HomeActivity.this);
                // Logging out clears the session key and the logged-in flag locally, then re-binds
                // the drawer rows.
                session.setSessionKey("");
                session.setLoggedInMode(false);
                navAdapter.notifyDataSetChanged();
            }
        });
        navList.setAdapter(navAdapter);
        loadSections();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the drawer on every resume, for example after returning from SsoLoginActivity.
        navAdapter.notifyDataSetChanged();
    }

    private void loadSections() {
        AppConfiguration configuration = AppConfiguration.getInstance(this);
        String url = configuration.getPublisherCollectionUrl() + configuration.epapercollection;
        // A failed request and an unparseable reply both end in showSections with an empty list,
        // so the spinner always stops and the error text shows.
        ApiClient.getInstance(this).getJson(url, response -> {
            ArrayList<Section> list = new ArrayList<>();
            try {
                list = new SectionParser(response.toString()).parseSections();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showSections(list);
        }, error -> showSections(new ArrayList<Section>()), true);
    }

    private void showSections(ArrayList<Section> list) {
        progressBar.setVisibility(View.GONE);
        sections.clear();
        sections.addAll(list);
        // Notifying after the list is replaced makes the pager drop and recreate its tabs, because
        // getItemPosition reports every old fragment as gone.
        pagerAdapter.notifyDataSetChanged();
        // Any empty result shows the NO_NETWORK_TOAST text, whether or not the network failed.
        errorView.setText(AppConfiguration.getInstance(this).NO_NETWORK_TOAST);
        errorView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Called by a tab's pull to refresh; it clears the cache and then reloads the whole
        // collection, so every tab is rebuilt.
        ApiClient.getInstance(this).clearCache();
        loadSections();
    }

    /**
     * Pages fragments from sections; only the current tab's fragment is resumed, and the others
     * stay started.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {

        SectionPagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Each new fragment gets this activity as its refresh listener, because the fragment
            // is built from its Section alone.
            SuperAwesomeCardFragment fragment = SuperAwesomeCardFragment.newInstance(sections.get(position));
            fragment.setRefreshListener(HomeActivity.this);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object forces a full rebuild on each
            // notifyDataSetChanged; for example, a refresh that returns three sections instead of
            // four leaves no stale fourth tab.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The section name becomes the tab label through the TabLayout linked to this pager.
            return sections.get(position).getSection();
        }
    }

    /** A drawer row: its title, its icon (none for the sign-in row) and its view type for NavAdapter. */
    public static class NavItem {
        private final String title;
        private final Iconify.IconValue icon;
        private final int type;

        public NavItem(String title, Iconify.IconValue icon, int type) {
            this.title = title;
            this.icon = icon;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public Iconify.IconValue getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }
    }
}
