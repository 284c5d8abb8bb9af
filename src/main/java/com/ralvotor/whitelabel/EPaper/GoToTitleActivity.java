/*
 * Routes an incoming title request, such as one carried in a notification's extras, to the right
 * screen. onCreate sets up the toolbar and a progress view, then passes the title_id extra to
 * fetchIssuesAndOpen, which requests that title's issue list through ApiClient. If the response
 * has status true and at least one parsed volume, TitleDescriptionActivity opens with the first
 * volume's title ID. A false status, an empty list, a parse exception, a network error or missing
 * extras all lead to HomeActivity instead. Every path ends by starting another activity and
 * finishing this one, so the screen only shows a loading state.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeListParser;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import app.network.ApiClient;
import app.log.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoToTitleActivity extends BaseActivity {
    String titleId;
    private Context context;
    ImageView toolbarIcon;

    private GoToTitleActivity activity;
    private String logTag = "com.ralvotor.whitelabel.paper.GoToTitleActivity";
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private ImageView noFileImage;
    private TextView noTextView;
    /**
     * Asynchronous: the result arrives in one of the two Volley listeners. The final true argument
     * is passed through to ApiClient.getJson unchanged.
     */
    private void fetchIssuesAndOpen(final Context context, String titleId) {
        // Plain concatenation, so a null titleId gives ALL_ISSUE_URL followed by the text "null".
        String url = AppConfiguration.ALL_ISSUE_URL + titleId;

        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws if "status" is missing or not a boolean, and the catch
                    // below then sends the user home.
                    boolean apiStatus = response.getBoolean("status");
                    if (apiStatus) {
                        VolumeListParser parser = new VolumeListParser();
                        parser.parse(response);
                        ArrayList<Volume> prevIssuelist = parser.getVolumes();
                        // A null or empty list is treated the same way as a failed request: the
                        // home screen opens.
                        if (prevIssuelist != null && prevIssuelist.size() > 0) {
                            LogUtil.debugTagged(logTag, "prevIssuelist size>>>" + prevIssuelist.size());
                            Intent intent = new Intent(context , TitleDescriptionActivity.class);
                            // The extra comes from the first parsed volume, not from the titleId
                            // that was requested.
                            intent.putExtra("title_id", prevIssuelist.get(0).getTitleID());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            LogUtil.debugTagged(logTag, "prevIssuelist null>>>");
                            openHomeActivity(context);
                        }
                        // Only the success branch needs this call, because openHomeActivity
                        // already finishes the activity itself.
                        finish();
                    } else {
                        LogUtil.debugTagged(logTag, "api status false>>>");
                        openHomeActivity(context);
                    }
                } catch (Exception e) {
                    LogUtil.debugTagged(logTag, "in exception >>>");
                    openHomeActivity(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.debugTagged(logTag, "in volley error>>>");
                openHomeActivity(context);
            }
        }, true);
    }

    /**
     * Shared fallback for every failure path. It launches the grid home screen as a new task and
     * closes this activity.
     */
    private void openHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finish();
    }


    private void initialize() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressLayout = (RelativeLayout) findViewById(R.id.RL_progress_bar);
        noFileImage = (ImageView) findViewById(R.id.nofile);
        noTextView = (TextView) findViewById(R.id.notext);
        // The progress overlay is made visible at once and stays up until the activity finishes.
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gototitle);
        ApiClient.getInstance(this).clearCache();

        toolbarIcon  = (ImageView)findViewById(R.id.toolbar_icon);

        Picasso.with(this)
                .load(AppConfiguration.getInstance(this).appLogo)
                .placeholder(R.drawable.splash_text)
                .into(toolbarIcon);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.setupToolbar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        final Spannable spannable = new SpannableString(getSupportActionBar().getTitle());
        // The span covers the whole title text. Color.parseColor throws IllegalArgumentException
        // if the configured font colour string is not a valid colour.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)),
                0,
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannable);

        activity = this;
        context = this;
        initialize();
        try {
            // Wrapped in try/catch so that an analytics failure is only printed and never stops
            // the redirect.
            AnalyticsTracker.getInstance(context).logScreenView("gototitle",context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The notification extras are handled before the title lookup starts.
            Helper.handleNotificationExtras(context,extras);
            titleId =  extras.getString("title_id");
            fetchIssuesAndOpen(context,titleId);
        } else {
            openHomeActivity(context);
        }
    }
}
