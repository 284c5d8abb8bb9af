/*
 * Shows one title's issues in a two-column grid, with an optional top banner. onCreate finds the
 * views first and then starts the issue request and the banner load; both results come back later
 * through callbacks that use those views. A pull to refresh repeats both. The spinner it starts is
 * stopped by showIssues and, when a banner loads, also by onRefreshCallbackComplete.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeListParser;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import ads.interstitial.AdCallback;
import ads.interstitial.BannerAd;
import app.network.ApiClient;

import java.util.ArrayList;

/**
 * One title: its issues (GET ALL_ISSUE_URL + title_id), newest first, each opening its volume detail, with
 * pull to refresh and the e-paper top banner. The banner's load ends in onUpdateCallbackComplete when the
 * screen opens and in onRefreshCallbackComplete after a refresh.
 */
public class TitleDescriptionActivity extends BaseActivity {

    /** Set while a Google Play purchase started from this title is under way. */
    public static boolean purchaseInProgress;
    /** Set while the purchase under way is of this title (rather than a digicase). */
    public static boolean isTitlePurchase;

    /**
     * Read from the "title_id" extra and appended to ALL_ISSUE_URL for every request.
     */
    private String titleId;
    /**
     * Backing list of IssueAdapter; showIssues replaces its contents in place, so the adapter
     * keeps holding the same list.
     */
    private final ArrayList<Volume> volumes = new ArrayList<>();
    private IssueAdapter adapter;
    private ProgressBar progressBar;
    private TextView errorView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout topAdLayout;
    /**
     * The current banner, kept so that a reload or onDestroy can destroy it.
     */
    private BannerAd bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_description);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.setupToolbar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleId = getIntent().getStringExtra("title_id");
        progressBar = findViewById(R.id.progress_bar);
        errorView = findViewById(R.id.errorTV);
        topAdLayout = findViewById(R.id.top_ad_layout);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView issues = findViewById(R.id.gvIssues);
        issues.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new IssueAdapter();
        issues.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the ApiClient cache before reloading the issues and the banner; the
                // refresh callback's completion also hides the spinner.
                ApiClient.getInstance(TitleDescriptionActivity.this).clearCache();
                loadIssues();
                loadTopAd(new TitleDescriptionRefreshCallback(TitleDescriptionActivity.this));
            }
        });
        loadIssues();
        loadTopAd(new TitleDescriptionUpdateCallback(this));
    }

    private void loadIssues() {
        // A failed request also ends in showIssues with an empty list, so the spinner stops and
        // the message shows either way.
        ApiClient.getInstance(this).getJson(AppConfiguration.ALL_ISSUE_URL + titleId, response -> {
            VolumeListParser parser = new VolumeListParser();
            // A reply whose status is false or missing is never parsed, so the parser's list stays
            // empty and the no-issues message shows.
            if (response.optBoolean("status")) {
                parser.parse(response);
            }
            showIssues(parser.getVolumes());
        }, error -> showIssues(new ArrayList<Volume>()), true);
    }

    private void showIssues(ArrayList<Volume> list) {
        progressBar.setVisibility(View.GONE);
        // The pull-to-refresh spinner is stopped here as well, because when ads are off loadTopAd
        // returns without any callback.
        refreshLayout.setRefreshing(false);
        volumes.clear();
        volumes.addAll(list);
        adapter.notifyDataSetChanged();
        errorView.setText(R.string.no_issues_found);
        errorView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        if (!list.isEmpty()) {
            // Titles the toolbar after the first volume's title name; an empty list keeps the
            // current title.
            getSupportActionBar().setTitle(list.get(0).getTitleName());
        }
    }

    /** The e-paper top banner, when the app's ads and that slot are on; its result goes to the callback. */
    private void loadTopAd(AdCallback callback) {
        AppAdsConfig adsConfig = AppConfiguration.getInstance(this).platFormConfig.getAppAdsConfig();
        // Returns without calling the callback when ads, e-paper ads or their programmatic config
        // are off or absent, so neither complete method below runs.
        if (adsConfig == null || !adsConfig.isStatus() || adsConfig.epaperAdsConfig == null
                || adsConfig.epaperAdsConfig.getProgrammaticAdsConfig() == null) {
            return;
        }
        AdConfig top = adsConfig.epaperAdsConfig.getProgrammaticAdsConfig().topAdConfig;
        if (top == null || !top.isEnable()) {
            return;
        }
        // Clears the layout and destroys the previous banner before making a new one, so a refresh
        // does not stack banners in the layout.
        topAdLayout.removeAllViews();
        if (bannerAd != null) {
            bannerAd.destroyAd();
        }
        bannerAd = new BannerAd(topAdLayout, this, true, false);
        // Width and height arrive as strings and must be decimal integers, such as "320" and "50",
        // for parseInt.
        AdSize size = new AdSize(Integer.parseInt(top.getWidth()), Integer.parseInt(top.getHeight()));
        bannerAd.loadCustomSizeBanner(size, top.getAdUnitID(), top.getPubmaticAdUnitID(), null, false, true,
                "top-title-epaper", topAdLayout, callback, top.getAdType());
    }

    /**
     * Package-private so that TitleDescriptionUpdateCallback, which is handed this activity, can
     * reach it; shows the banner row.
     */
    void onUpdateCallbackComplete() {
        topAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also ends the pull-to-refresh spinner, which showIssues may already have stopped.
     */
    void onRefreshCallbackComplete() {
        topAdLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Destroys the current banner, if there is one, before the activity's own teardown.
        if (bannerAd != null) {
            bannerAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Binds one volume to each cell. Its count follows the outer volumes list, so the adapter must
     * be notified after each change to that list.
     */
    private class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueHolder> {

        @Override
        public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IssueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.half_image_view, parent, false));
        }

        @Override
        public void onBindViewHolder(IssueHolder holder, int position) {
            final Volume volume = volumes.get(position);
            holder.name.setText(volume.getVolName());
            holder.date.setText(Helper.formatPublishDate(volume.getVolPublishDate()));
            // Prefers the 600 thumbnail, falls back to thumbnailUrl, and uses the placeholder when
            // neither is a valid string.
            String image = Helper.isValidString(volume.getThumbUrl600()) ? volume.getThumbUrl600() : volume.getThumbnailUrl();
            if (Helper.isValidString(image)) {
                // The same placeholder shows while the image loads and when the load fails.
                Picasso.with(TitleDescriptionActivity.this).load(image).placeholder(R.drawable.placeholder_epaper_listing)
                        .error(R.drawable.placeholder_epaper_listing).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_epaper_listing);
            }
            holder.itemView.setOnClickListener(v -> Helper.openVolumeDetail(volume, TitleDescriptionActivity.this));
        }

        @Override
        public int getItemCount() {
            return volumes.size();
        }

        class IssueHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView name;
            final TextView date;

            IssueHolder(View view) {
                super(view);
                image = view.findViewById(R.id.iv_latest_vol_image);
                name = view.findViewById(R.id.title);
                date = view.findViewById(R.id.date);
                // Hides the read button of the shared half_image_view layout; a tap anywhere on
                // the cell opens the volume instead.
                view.findViewById(R.id.readButton).setVisibility(View.GONE);
            }
        }
    }
}
