/*
 * Lists the issues of one shelf title in a grid, fetching them page by page through a
 * TitleIssuesLoader, and opens a chosen issue in the Viewerlib PDF viewer. onCreate reads the
 * title from the intent extras, sets up the views and requests the first page. The loader then
 * calls back showVolumes or showLoadError, and scrolling near the end of the grid asks for the
 * next page. The loaded and loadingMore flags record whether any page has arrived and whether a
 * request is in flight. Before an issue opens, a logged-in user may have to complete a custom
 * profile form; the server's answer is cached in the USER_DATA preferences.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.viewerlib.Viewerlib;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.EPaper.CustomFormActivity;
import com.ralvotor.whitelabel.EPaper.shelf.adapters.ShelfVolumesAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.model.ShelfVolumes;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.quarifen.epaper.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.log.LogUtil;
import app.network.ApiClient;

public class ShelfTitleIssuesActivity extends BaseActivity implements AbsListView.OnScrollListener, ShelfVolumesAdapter.VolumeSelectionListener {
    private GridView gridView;
    private TitleIssuesLoader issuesLoader;
    /**
     * Collects every page received. The adapter is given this same list, so the list grows as
     * pages arrive.
     */
    private ArrayList<ShelfVolumes> volumes;
    private ProgressBar progressBar;
    private RelativeLayout noInternetLayout;
    /**
     * Becomes true with the first successful page and is never reset; after that, load errors no
     * longer show the error text or the no-internet layout.
     */
    private boolean loaded = false;
    private ShelfVolumesAdapter adapter;
    private LinearLayout loadMoreLayout;
    /**
     * Stops onScroll from asking for more pages until showVolumes or showLoadError clears it.
     */
    private boolean loadingMore = false;
    private CoordinatorLayout coordinatorLayout;
    private TextView errorText;
    /**
     * A required extra; onCreate finishes the activity when it is missing.
     */
    public String titleId;
    private Context context;
    private ShelfTitleIssuesActivity activity;
    private String titleType;
    private String titleName;
    private boolean skipLogin;
    /**
     * Kept so the issue can be opened once CustomFormActivity returns its result.
     */
    private ShelfVolumes selectedVolume;
    /**
     * Read once in initializeViews. An empty key logs the viewer out and skips the custom profile
     * check.
     */
    private String sessionKey;
    /**
     * Refreshed from readAfterLoginConfig on each selection; it keeps its previous value when that
     * config is null.
     */
    private boolean customProfileRequired = false;
    /**
     * Passed to the loader, which sends status 0 for archived titles and 1 otherwise.
     */
    private boolean isArchived;

    public ShelfTitleIssuesActivity() {
        volumes = new ArrayList<ShelfVolumes>();
    }

    /**
     * Asks the server whether this session's user has filled in the custom profile for the
     * configured nick. The answer is cached under USER_CUSTOM_PROFILE. Then the issue opens
     * directly, or CustomFormActivity starts with request code 1234, which onActivityResult
     * matches.
     */
    private void checkRegistration(String userSessionKey, final ShelfVolumes sv) {
        String url = AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/checkregistration/session_key/" + userSessionKey + "/nick/" + AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.getNick();
        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.debugTagged("TAG", "response: "+response);
                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        boolean registered = data.optBoolean("registered");
                        Helper.setBooleanPreference(context, "USER_DATA", "USER_CUSTOM_PROFILE", registered);
                        if (registered) {
                            openViewer3(sv);
                        } else {
                            Intent intent = new Intent(context, CustomFormActivity.class);
                            startActivityForResult(intent, 1234);
                        }
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        error.optInt("code");
                        String msg = error.optString("message");
                        LogUtil.debugTagged("TAG", msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.debugTagged("TAG", error.getLocalizedMessage());
            }
        }, false);
    }

    /**
     * Brings Viewerlib's login state in line with the current session key first, then applies the
     * clip and HD settings and opens the volume as a PDF.
     */
    private void openViewer3(ShelfVolumes v) {
        Viewerlib viewerlib = Viewerlib.getInstance();
        if (Helper.isNotEmpty(sessionKey)){
            viewerlib.dologin(context, sessionKey);
        }else {
            viewerlib.dologout(context);
        }
        viewerlib.enableClip(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewer());
        viewerlib.setHDViewerEnabled(AppConfiguration.getInstance(context).platFormConfig.isHdEpaper);
        viewerlib.openViewer(context,"pdf",v.getVolumeId(),false);
    }


    /**
     * skip_time is compared in seconds, the same unit as curTime.
     */
    private void checkSkipLogin() {
        skipLogin = Helper.getBooleanPreference(activity, "skip_login_pref", "skip_login", false);
        if (skipLogin) {
            // a skipped login is only honoured for one day
            long curTime = System.currentTimeMillis() / 1000;
            // For example, a skip stored 90,000 seconds ago is more than 86,400 seconds old, so it
            // is dropped.
            if (curTime - Helper.getLongPreference(activity, "skip_login_pref", "skip_time") > 24 * 60 * 60)
                skipLogin = false;
        }
    }

    /**
     * The indefinite snackbar stays up until Retry is tapped or it is dismissed.
     */
    private void showNoInternetSnackbar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry asks for this shelf's list again, at whatever page number the loader has
                // reached.
                progressBar.setVisibility(View.VISIBLE);
                issuesLoader.loadPage(titleId, isArchived);
            }
        };
        Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", listener )
                .setActionTextColor(getResources().getColor(R.color.colorPrimary))
                .show();
    }

    /**
     * Must run after setContentView, because every view is looked up in the grid_view layout. It
     * starts with the spinner visible and the error, no-internet and load-more areas hidden.
     */
    private void initializeViews() {
        sessionKey = new UserSessionPreferences(context).getSessionKey();
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        errorText = (TextView) findViewById(R.id.errorTV);
        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        loadMoreLayout = (LinearLayout) findViewById(R.id.ll_load_more);
        loadMoreLayout.setVisibility(View.GONE);

        errorText.setVisibility(View.GONE);

        gridView = findViewById(R.id.gvIssues);
        gridView.setOnScrollListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setupActionBar(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("All Issues");

    }

    /**
     * Tablets always get three columns; phones get a count that Helper derives from the screen
     * width in pixels.
     */
    private void setGridViewColumn() {
        DisplayMetrics dm = Helper.getDisplayMetrics(context);
        int screenWidth = dm.widthPixels;
        int col = (getResources().getBoolean(R.bool.isTablet))?3:Helper.getGridColumnCount(screenWidth);
        gridView.setNumColumns(col);
        gridView.invalidate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * getExtras() is used without a check, so the launching intent must carry extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);

        this.context = this;
        this.activity = this;
        Bundle bundle = this.getIntent().getExtras();
        titleId = bundle.getString("title_id");
        titleName = bundle.getString("title_name");
        isArchived = bundle.getBoolean("is_archived");
        titleType = bundle.getString("title_type");
        // A missing title_id closes the screen before any view setup or request.
        if (titleId == null) {
            finish();
            return;
        }
        try {
            AnalyticsTracker.getInstance(this.context).logScreenView("ShelfTitleIssuesActivity", this.context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String event = isArchived? "ArchiveSubscription : " + titleId + " : "+titleName:"Shelf : " + titleId + " : "+titleName;

        // The views must exist before the loader starts, because its callbacks update them.
        initializeViews();
        checkSkipLogin();
        issuesLoader = new TitleIssuesLoader(ShelfTitleIssuesActivity.this);
        issuesLoader.loadPage(titleId, isArchived);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Nothing is requested until the first page has filled the list, or while a request is still
     * in flight.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (volumes == null || volumes.size() <= 0 || loadingMore)
            return;
        // load the next page when the end of the grid comes near
        if (totalItemCount - firstVisibleItem < 10) {
            // For example, with 40 items and item 31 first visible, 40 - 31 = 9 is under 10, so
            // the next page is requested unless the loader has stopped reporting more.
            if (!issuesLoader.hasMore())
                return;
            loadingMore = true;
            loadMoreLayout.setVisibility(View.VISIBLE);
            issuesLoader.loadPage(titleId, isArchived);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called by the loader when a page fails or is empty. It always ends the load-more state, but
     * shows the error text and the no-internet layout only if no page has loaded yet; a failure
     * after the first page just hides the footer.
     */
    public void showLoadError() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (!loaded) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            errorText.setText("Unable to load");
            errorText.setVisibility(View.VISIBLE);
            // The retry snackbar appears only when the device has no network.
            if (!Helper.isNetworkAvailable(context)){
                showNoInternetSnackbar();
            }
        }

    }



    /**
     * Appends a page to the collected list. The adapter is created on the first page; later pages
     * hand it the same list and notify it so the grid redraws.
     */
    public void showVolumes(ArrayList<ShelfVolumes> volumes) {
        if(progressBar!=null)
            progressBar.setVisibility(View.GONE);
        if (!loaded)
            loaded = true;
        noInternetLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        this.volumes.addAll(volumes);
        loadingMore = false;
        // The column count is worked out again for every page.
        setGridViewColumn();
        if (adapter == null) {
            adapter = new ShelfVolumesAdapter(context, this.volumes,titleType, titleId, titleName);
            gridView.setAdapter(adapter);
            adapter.setVolumeSelectionListener(this);
        } else {
            this.adapter.setVolumes(this.volumes);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * The registration check runs only for a logged-in user when the config requires a custom
     * profile and the cached USER_CUSTOM_PROFILE flag is not yet true. Every other case opens the
     * viewer at once.
     */
    @Override
    public void onVolumeSelected(ShelfVolumes volume) {
        selectedVolume = volume;

        ReadAfterLoginConfig config = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.readAfterLoginConfig;
        if (config != null) {
            customProfileRequired = config.isStatus();
            boolean signupRequired = config.isShowRalvoTorSignupStatus();
        }
        if (Helper.isNotEmpty(sessionKey) && customProfileRequired && !Helper.getBooleanPreference(context, "USER_DATA", "USER_CUSTOM_PROFILE", false)) {
            checkRegistration(sessionKey, volume);
        } else {
            openViewer3(volume);
        }
    }

    /**
     * Opens the remembered issue only when request 1234 returns RESULT_OK with a true status
     * extra; any other result leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debugTagged("TAG", "requestCode: "+requestCode);
        LogUtil.debugTagged("TAG", "resultCode: "+resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            if (data != null) {
                LogUtil.debugTagged("TAG", "data not null");
                boolean success = data.getBooleanExtra("status", false);
                LogUtil.debugTagged("TAG", "data not null "+success);
                if (success && selectedVolume != null) {
                    openViewer3(selectedVolume);
                }
            }
        }
    }
}
