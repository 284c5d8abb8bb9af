/*
 * Shows a volume's clips in a staggered grid. onCreate reads the volume id from the intent, sets
 * up the views, then builds a URL and hands it to ClipHelper along with the is_clip_array flag
 * that building the URL sets. The activity implements the mediator callbacks that receive either a
 * clip list or a failure. Each list received is appended to clips_list, which the single adapter
 * shares. The loading and loaded_first_time flags decide whether a failure replaces the grid with
 * the error text.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.android.viewerlib.R;
import com.android.viewerlib.activity.MyActivity;
import com.android.viewerlib.grid.StaggeredGridView;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.views.MyTextView;

import java.util.ArrayList;

public class ClipsActivity extends MyActivity implements AbsListView.OnScrollListener ,iClipActivityMediator{
	private static final String CLIP_NOT_LOADED_MSG = "Unable to load clips";
	private Menu optionsMenu;
	private ProgressBar progress_view;

	private boolean loading = false;
	private boolean loaded_first_time = false;
	private ArrayList<Clips> clips_list = new ArrayList<>();
	private StaggeredGridView gvIssues;
	private ClipListAdapter mAdapter;
	private Context _context;
	private ClipsActivity _instance;
	private MyTextView no_data_text;
	private int page_num = 1;
	private String volume_id;
	private String clipbook_id;
	private String last_clip_id;
	private Boolean is_clip_array;
	private String clipbook_name;
	private Boolean show_delete = false;
	private ClipHelper clipHelper;
	private String clip_source;

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onCreate (Bundle b){
		super.onCreate(b);
		setContentView(R.layout.clips);
		_context = this;
		_instance = this;
		// The source is fixed to "recent", so getClipLoadUrl takes the volume branch and
		// getTagTitle returns "All Clips".
		clip_source = "recent";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// With no extras, volume_id stays null and is appended to the URL as the text "null".
			volume_id = bundle.getString("v_id");
		}

		if (clip_source == null) {
			finish();
		}
		Helper.AnalyticsPage(_context,"ClipList");
		initializeViews();
		getTagTitle();

		// The helper must exist before loadClips, which calls it straight away.
		clipHelper = new ClipHelper(this);
		loadClips();
		setActionBarTitle(getTagTitle());
	}




	/**
	 * A null URL, such as the clipbook source with no clipbook_id, goes to the failure handler and
	 * no request is made.
	 */
	private void loadClips() {
		String url = getClipLoadUrl(clip_source);
		if (url == null) {
			onClipsLoadedFailure();
			return;
		}
		clipHelper.loadClips(url,is_clip_array);
	}

	@Override
	public void onClipsLoadedFailure() {
		loading = false;
		// The error text is shown only before the first successful load, so clips already on
		// screen are not covered by a later failed page.
		if (!loaded_first_time) {
			if (progress_view != null) {
				progress_view.setVisibility(View.GONE);
			}
			no_data_text.setVisibility(android.view.View.VISIBLE);
			no_data_text.setText(CLIP_NOT_LOADED_MSG);
		}

		if(!Helper.isNetworkAvailable(_context)){
			showShortToast("Sorry, no internet connectivity.");
		}
	}

	/**
	 * Besides returning the URL, this sets is_clip_array, which loadClips passes on, so it must
	 * run before the helper call. With volume_id "42" it gives base + "v1/clip/get/vol_id/42", and
	 * with last_clip_id "7" it adds "/clip_id/7". In the clipbook branch page_num is
	 * post-incremented, so the first request asks for page 1 and the next for page 2. An unknown
	 * source returns null and leaves the flag as it was.
	 */
	private String getClipLoadUrl(String source){
		String url = null;
		if (source.equalsIgnoreCase("recent")) {
			url =APIURLHelper.getAPIBaseURLForGetReq(_context)+ "v1/clip/get/vol_id/" + volume_id;
			is_clip_array = true;
			if (last_clip_id != null) {
				url = url + "/clip_id/" + last_clip_id;
			}
		} else if (source.equalsIgnoreCase("clipbook")) {
			if (clipbook_id == null) {
				return null;
			}
			show_delete = true;
			url = APIURLHelper.getAPIBaseURLForGetReq(_context)+ "v1/clipbook/listclips/"
					+ "clipbook_id/" + clipbook_id+"/page/"+page_num++;
			is_clip_array = false;
		}
		return url;
	}

	/**
	 * For a named clipbook this also sets show_delete, which the adapter takes only when it is
	 * first created in setClipsLayout.
	 */
	private String getTagTitle(){
		String title;
		if (clip_source.equalsIgnoreCase("recent")) {
			title = "All Clips";
		} else if (clip_source.equalsIgnoreCase("clipbook") && clipbook_name != null) {
			show_delete = true;
			title = clipbook_name+" Clips";
		} else {
			title = "Clips";
		}
		return title;
	}

	private void initializeViews() {
		progress_view = (ProgressBar) findViewById(R.id.progress_view);
		gvIssues = (StaggeredGridView) findViewById(R.id.gvIssues);
		gvIssues.setOnScrollListener(_instance);
		no_data_text = (MyTextView)findViewById(R.id.no_data_text);
		no_data_text.setVisibility(android.view.View.GONE);
		setGridViewColumn();
	}

	/**
	 * Uses 2 columns, or 3 when the isTablet resource is true, with the same count in both
	 * orientations.
	 */
	private void setGridViewColumn() {
		int count = 2;
		if (_context.getResources().getBoolean(R.bool.isTablet)) {
			count = 3;
		}
		gvIssues.setColumnCountLandscape(count);
		gvIssues.setColumnCountPortrait(count);
		gvIssues.invalidate();
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

	}


	/**
	 * Results accumulate in clips_list. The first call creates the adapter over that list, and
	 * later calls pass the same list back and notify it, so earlier pages stay in the grid.
	 */
	@Override
	public void setClipsLayout(ArrayList<Clips> _ClipList) {
		if (progress_view != null) {
			progress_view.setVisibility(View.GONE);
		}
		loading = false;
		if (!loaded_first_time) {
			loaded_first_time = true;
		}
		clips_list.addAll(_ClipList);
		if(mAdapter == null){
			mAdapter = new ClipListAdapter(_context, clips_list, show_delete);
			gvIssues.setAdapter(mAdapter);
		}
		else{
			mAdapter.setList(clips_list);
			setGridViewColumn();
			mAdapter.notifyDataSetChanged();
		}
	}



}
