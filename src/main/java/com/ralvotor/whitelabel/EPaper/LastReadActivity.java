/*
 * Shows the documents the viewer library reports as last read, in a two-column grid, and lets the
 * user open or delete them. onResume starts LoadLastReadsTask each time the screen comes to the
 * front. The task fetches the list off the main thread and then binds a LastReadAdapter or shows
 * the empty-content layout. Tapping an item opens non-epub documents in the PDF viewer. A long
 * press checks the item and toggles the adapter's selectionMode flag, which the click handler and
 * the option buttons all read. Deleting removes viewer data for the selected VIDs, reloads the
 * list and rebinds a fresh adapter, so the activity and the adapter share the documents list and
 * the selection state.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.utility.Document;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.quarifen.epaper.R;

import app.log.LogUtil;

import java.util.ArrayList;

public class LastReadActivity extends BaseToolbarActivity {

    private LastReadActivity activity;
    private ProgressBar progressBar;
    private GridView gridView;
    private LinearLayout noContentLayout;
    /**
     * Written by the background task and by deleteSelectedItems, and read by the click handlers by
     * position. It must match the list the current adapter was built from, or positions point at
     * the wrong document.
     */
    private ArrayList<Document> documents = new ArrayList<Document>();
    /**
     * Stays null until the first load finds documents, which is why toggleSelectionMode checks for
     * null.
     */
    private LastReadAdapter adapter;
    private Context context;
    private ViewAnimator optionsAnimator;
    private TextView selectedCountText;
    private ImageView cancelButton, deleteButton;
    public TextView selectAllText, unselectAllText;
    public LinearLayout selectAllOptions,optionsTextLayout,separatorLayout;



    /**
     * The String parameter is unused, and execute() is called with no arguments.
     */
    private class LoadLastReadsTask extends AsyncTask<String, Void, ArrayList<Document>> {

        @Override
        protected void onPreExecute() {
            // The grid and the empty-content layout are both hidden while loading, so only the
            // spinner shows.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Document> doInBackground(String... arg0) {
            // The result is assigned to the field as well as returned, and onPostExecute reads the
            // field.
            documents = Viewerlib.getInstance().getLastreads(context);
            return documents;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(ArrayList<Document> result) {
            LogUtil.debugTagged("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: start ");
            progressBar.setVisibility(View.GONE);

            if (!documents.isEmpty()) {
                LogUtil.debugTagged("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: size " + documents.isEmpty());
                noContentLayout.setVisibility(View.GONE);
                adapter = new LastReadAdapter(activity, documents);
                    // The measured width does not change the layout: the grid always gets two
                    // columns.
                    int width = getScreenWidth();
                    if(width>750) {
                    }
                    // Two columns are used whatever the screen width
                    gridView.setNumColumns(2);


                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long arg3) {
                        // In selection mode a tap only flips the item's checkbox and returns, so
                        // no document opens.
                        if(adapter!=null&&adapter.selectionMode) {
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_lastreaditem);
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            } else {
                                checkBox.setChecked(true);
                            }
                            return;
                        }
                        String eventName = "read : "+documents.get(position).get_VID();
                        com.android.viewerlib.helper.Helper.AnalyticsEvent(context,eventName,"clicked","LastReadActivity", 0);
                        // Only non-epub documents open. An epub tap records the analytics event
                        // and nothing more.
                        if (!documents.get(position).get_Contenttype().equals("epub")) {

                            UserSessionPreferences preferences = new UserSessionPreferences(context);
                            // Login tracking runs only when all of these hold: an SSO config
                            // exists, SSO is enabled, tracking after login is on, the user is in
                            // logged-in mode, and the session key is not empty.
                            if (AppConfiguration.getInstance().design.getSsoLogin()  !=null &&
                                    AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()  &&
                                    AppConfiguration.getInstance().design.getSsoLogin().isTrackVolumeReadAfterLogin()  &&
                                    preferences.isLoggedInMode() &&
                                    Helper.isNotEmpty(preferences.getSessionKey())) {
                                LogUtil.errorTagged("track_login"," tracking");
                                TrackLoginHelper.getInstance(context.getApplicationContext()).trackLogin(documents.get(position).get_titleid(),documents.get(position).get_VID());
                            }else {
                                LogUtil.errorTagged("track_login","not tracking");
                            }

                            // The HD flag is set on the shared Viewerlib instance before the
                            // viewer opens, so it applies to this open.
                            Viewerlib.getInstance().setHDViewerEnabled(AppConfiguration.getInstance(context).platFormConfig.isHdEpaper);
                     Viewerlib.getInstance().openViewer(activity, "pdf", documents.get(position).get_VID(), false);
                        }
                    }

                });
                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long arg3) {
                        // The long-pressed item is checked before the mode is toggled. If
                        // selection mode was already on, toggleSelectionMode turns it off and
                        // hides the options bar.
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_lastreaditem);
                        checkBox.setChecked(true);
                        toggleSelectionMode();

                        // Returning true consumes the long press, so the normal click handler does
                        // not also fire.
                        return true;
                    }
                });
                gridView.setVisibility(View.VISIBLE);
            } else {
                LogUtil.debugTagged("com.ralvotor.app.v3.activity.LastReadActivity", " onPostExecute:: in else ");
                gridView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero or a negative count shows "No item selected"; a count of 3 shows "3 items selected".
     */
    public void updateSelectedCount(int selectedCount){
        if(selectedCount<=0)
            selectedCountText.setText("No item selected");
        else
            selectedCountText.setText(selectedCount+" items selected");
    }

    public void deleteSelectedItems() {
        adapter.getSelectedPositions();
        // The selected VIDs are the keys Viewerlib uses to delete the stored viewer data.
        ArrayList<String> docNames = adapter.getSelectedVids();
        Viewerlib.getInstance().deleteViewerData(docNames);
        // The list is read again from Viewerlib after the delete, rather than having items removed
        // locally, so the grid matches what the library still holds.
        documents=Viewerlib.getInstance().getLastreads(context);
        setDocuments(documents);
        // setDocuments has already bound the new, possibly empty, adapter. This step only switches
        // the view to the empty-content layout.
        if(documents.isEmpty()){
            gridView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
        Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns the width of the default display in pixels, taken from its current display metrics.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void hideOptionsBar() {
        if (optionsAnimator.getVisibility() == View.VISIBLE) {
            // Slides the bar up by its own height over 200 ms. GONE is set only when the animation
            // ends, so the bar stays visible while it moves.
            final Animation animHide = new TranslateAnimation(0, 0, 0, -optionsAnimator.getHeight());
            animHide.setDuration(200);
            animHide.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    optionsAnimator.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {

                }
            });
            optionsAnimator.startAnimation(animHide);
        }
        // The selection reset runs whether or not the bar was showing. It needs a non-null
        // adapter, so it may only be called after a successful load.
        selectAllOptions.setVisibility(View.GONE);
        adapter.selectionMode = false;
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
    }

    public void showOptionsBar() {
        if (optionsAnimator.getVisibility() != View.VISIBLE) {
            // Starts one bar-height above and slides down. The bar is made VISIBLE at the start of
            // the animation so it is drawn while moving.
            final Animation animShow = new TranslateAnimation(0, 0, -optionsAnimator.getHeight(), 0);
            animShow.setDuration(200);
            animShow.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    optionsAnimator.setVisibility(View.VISIBLE);
                }
            });
            optionsAnimator.startAnimation(animShow);
        }
    }

    /**
     * Shows a toast and returns if nothing has loaded yet. Otherwise it flips selectionMode, hides
     * the bar when leaving the mode, and redraws so the item views pick up the new mode.
     */
    public void toggleSelectionMode(){
        if(adapter==null)
        {
            Toast.makeText(activity, "No Items To Delete !", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!adapter.selectionMode) {
            adapter.selectionMode = true;
        }else{
            adapter.selectionMode = false;
            hideOptionsBar();
        }
        adapter.notifyDataSetChanged();
    }


    public void toggleSelectAllOptions(){
        if(selectAllOptions.getVisibility()==View.VISIBLE){
            selectAllOptions.setVisibility(View.GONE);
        }else{
            selectAllOptions.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces both the list and the adapter, so any selection held by the previous adapter is
     * dropped.
     */
    public void setDocuments(ArrayList<Document> docs){
        documents = docs;
        adapter = new LastReadAdapter(activity, documents);
        gridView.setAdapter(adapter);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.debug(" Ralvotor : onConfigurationChanged");

        // Reapplies columnCount after rotation or another configuration change, then redraws the
        // grid.
        gridView.setNumColumns(columnCount);
        gridView.invalidate();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.debugTagged("com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: start ");
        activity = this;
        context = this;
        setContentView(R.layout.lastread);
        setActionBarTitle("Last Reads");

        gridView = (GridView) findViewById(R.id.lv_productcontentList);
        progressBar = (ProgressBar) findViewById(R.id.marker_progress);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_nocontent);
        optionsAnimator = (ViewAnimator) findViewById(R.id.va_lastreadoptions);
        deleteButton = (ImageView) optionsAnimator.findViewById(R.id.btn_lastreaddelete);
        cancelButton = (ImageView) optionsAnimator.findViewById(R.id.btn_lastreadcancel);
        selectedCountText=(TextView) optionsAnimator.findViewById(R.id.tv_lastreadtext);
        optionsTextLayout=(LinearLayout) optionsAnimator.findViewById(R.id.ll_lastreadtext);
        selectAllText = (TextView) findViewById(R.id.tv_selectall);
        unselectAllText=(TextView) findViewById(R.id.tv_unselectall);
        selectAllOptions=(LinearLayout) findViewById(R.id.selectalloptions);
        separatorLayout=(LinearLayout) findViewById(R.id.ll_selectseperator);
        // The select-all popup is half the screen width; for example, a 1080 px screen gives 540
        // px.
        selectAllOptions.getLayoutParams().width = (int)(getScreenWidth()*0.5);
        selectAllOptions.requestLayout();
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both select-all and unselect-all change the adapter's selection, redraw the grid
                // and close the popup.
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                selectAllOptions.setVisibility(View.GONE);
            }
        });
        unselectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deselectAll();
                adapter.notifyDataSetChanged();
                selectAllOptions.setVisibility(View.GONE);
            }
        });
        optionsTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAllOptions();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode, then calls hideOptionsBar to reset the adapter's
                // selection and close the bar.
                toggleSelectionMode();
                hideOptionsBar();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> positions = adapter.getSelectedPositions();
                // An empty or null selection shows a toast, and no confirmation dialog appears.
                if (positions == null || positions.size() == 0) {
                    Toast.makeText(activity, "No item to Delete", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Delete");
                    // The positive button is labelled "Cancel" and the negative one "Delete". The
                    // Delete handler is the only one that calls deleteSelectedItems.
                    builder.setMessage("Are you sure, you want to delete these items").setCancelable(true)
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    toggleSelectionMode();
                                    hideOptionsBar();
                                }
                            })
                            .setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    LogUtil.infoTagged("com.ralvotor.app.v3.activity.LastReadActivity", "Delete Was Clicked>>>>>>>>>>");
                                    // Deletion runs first, so the mode toggle and the reset that
                                    // follow act on the freshly rebound adapter.
                                    deleteSelectedItems();
                                    dialog.cancel();
                                    toggleSelectionMode();
                                    hideOptionsBar();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                }
            }
        });

        // The support toolbar is set up after the views and listeners, and the up arrow is
        // enabled.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Helper.setupToolbar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Helper.setToolbarTitle("Last Reads", this);

        LogUtil.verbose("com.ralvotor.app.v3.activity.LastReadActivity", " onCreate:: end ");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created each time, because an AsyncTask can run only once. The list is
        // therefore reloaded every time the user returns to this screen.
        LoadLastReadsTask loadLastReadsTask = new LoadLastReadsTask();
        loadLastReadsTask.execute();
    }
}
