/*
 * Fetches one title's shelf issues page by page and hands each page to ShelfTitleIssuesActivity.
 * loadPage sends the request. A successful response is stored in a field and parsed on a
 * background AsyncTask, whose result goes to showVolumes, while failures go to showLoadError. page
 * and hasMore carry the paging position between calls, and the response and volumes fields pass
 * data from the request callback to the task.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.shelf.model.ShelfVolumes;
import com.ralvotor.whitelabel.EPaper.shelf.parser.ShelfVolumesParser;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;

public class TitleIssuesLoader {
    public static final String TITLE_ISSUES_URL = AppConfiguration.BASE_API_URL_V2 + "user/shelf/titleissues/";
    private final Context context;
    /**
     * Starts true, turns false only in loadPage's error branch, and is never set back.
     */
    private boolean hasMore = true;
    public int page = 1;
    private ShelfTitleIssuesActivity activity;
    /**
     * The number of records asked for in each request, sent in the URL.
     */
    public int pageSize = 40;
    /**
     * Written by the request callback just before the parse task starts, which then reads it.
     */
    private JSONObject response;
    private ArrayList<ShelfVolumes> volumes;

    public TitleIssuesLoader(ShelfTitleIssuesActivity activity) {
        this.context = activity;
        this.activity = activity;
        this.page = 1;
    }

    private void loadVolumesAsync() {
        new VolumesLoadTask().execute();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadPage(String titleId, Boolean isArchived) {
        // Archived titles are requested with status 0, all others with status 1.
        int status = isArchived?0:1;

        // page advances only when a request succeeds, so a retry asks for the same page again.
        // After pages 1 and 2, the URL ends in "/record/40/page/3".
        String url = TITLE_ISSUES_URL + "title_id/" + titleId + "/status/" + status + "/record/" + pageSize+"/page/"+page;
        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing or false status goes to the error branch.
                    if (response != null && response.has("status") && response.getBoolean("status")) {
                        TitleIssuesLoader.this.response = response;
                        page++;
                        loadVolumesAsync();
                    } else {
                        if (response.has("error")) {
                            JSONObject error = response.getJSONObject("error");
                            // error code 1102 means there are no further pages
                            if (error.has("code") && error.getInt("code") == 1102) {
                                hasMore = false;
                            }

                        }
                        activity.showLoadError();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.showLoadError();
            }
        },true);
    }

    /**
     * Parsing runs off the main thread. onPostExecute runs on the main thread, where the
     * activity's view updates belong.
     */
    private class VolumesLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            ShelfVolumesParser parser = new ShelfVolumesParser(context);
            parser.parse(response);
            volumes = parser.getVolumes();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A successful response that parses to no volumes is reported as a load error, even
            // though page has already moved forward.
            if (volumes != null && volumes.size() > 0)
                activity.showVolumes(volumes);
            else
                activity.showLoadError();
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
