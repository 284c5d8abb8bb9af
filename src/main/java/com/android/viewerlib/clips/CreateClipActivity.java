/*
 * Saves a rectangle the user picked on the current page as a clip. onCreate reads the user token,
 * viewer type and "cord" rectangle from the extras, then loads clip categories in the background
 * and shows them as radio buttons. Pressing save checks the caption and the network, then
 * setCoordinates fills the coordinate, category and page-key fields that createClip posts through
 * MyVolley. This activity is the Volley mediator, so its V methods show the progress dialog,
 * report errors, and on success broadcast the new clip id and finish.
 */
package com.android.viewerlib.clips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.viewerlib.R;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClipActivity extends AppCompatActivity implements iMyVolleyMediator{
	public String TAG = "com.ralvotor.app.v3.activity.CreateClipActivity";
	private static final String CREATE_CLIP_VOLLEY_TAG = "CreateClip.Volley";
	public  ProgressDialog pd;
	private Context mContext;
	private CreateClipActivity _instance;
	public String userToken;
	private TextView tv_caption;
	private TextView et_caption;
	private String viewer_type;
	private float left;
	private float top;
	private float right;
	private float bottom;
	final ArrayList<String> checked_items = new ArrayList<String>();
	private ProgressBar progress;
	private Toast toast;
	/**
	 * Created only after categories load, so it can still be null on save; setCoordinates checks
	 * for that.
	 */
	public RadioGroup	rgp;
	private  ScrollView sc_category;
	/**
	 * 0 means no category, and createClip then leaves the parameter out.
	 */
	private int category_id;
	private String category_name;
	private MyVolley volley;
	private RectF coord;
	private  LinearLayout ll_cancel;
	private  LinearLayout ll_save;
	private String caption = null;
	private String page_key = null;
	public ArrayList<ClipCategory> _clipCategory;

	private void initialize(){
		ll_cancel = (LinearLayout)findViewById(R.id.ll_cancel);
		ll_save = (LinearLayout)findViewById(R.id.ll_save);
		tv_caption = (TextView)findViewById(R.id.tv_caption);
		et_caption = (TextView) findViewById(R.id.et_caption);
		sc_category = (ScrollView) findViewById(R.id.sc_category);
		progress = (ProgressBar)findViewById(R.id.progress);
		// The caption views are shown only for a signed-in user, and onClick reads the caption
		// only in that case too.
		if(userToken != null){
			tv_caption.setVisibility(View.VISIBLE);
			et_caption.setVisibility(View.VISIBLE);
		}
	}


	public void onClick(View v) {
		if(v == ll_cancel) {
			_instance.finish();
		}
		else if(v == ll_save){
			RWViewerLog.d(TAG," clip save clicked");
			if(userToken != null) {
				caption = et_caption.getText().toString();
				// A caption of 141 characters shows the toast and returns before analytics and the
				// network check.
				if(caption != null && caption.length() > 140){
					Toast.makeText(_instance,"Only 140 characters allowed in caption",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Helper.AnalyticsEvent(mContext, "clip_create", "clicked", "CreateClipActivity", 0);
			if (Helper.isNetworkAvailable(_instance)) {
				// setCoordinates must run first because it fills every field createClip reads,
				// including the page_key that createClip checks.
				setCoordinates();
				createClip();
			} else {
				showShortToast("Sorry, no internet connectivity.");
			}
		}
	}

	private void setCoordinates(){
		left = coord.left;
		top = coord.top;
		right = coord.right;
		bottom = coord.bottom;
		Log.d("clip_create",left+">"+top+">"+right+">"+bottom);
		// Resets category and page key so values from an earlier failed attempt are not reused.
		category_name = null;
		category_id = 0;
		page_key = null;
		if(rgp != null) {
			// With nothing checked the id is -1, findViewById returns null and indexOfChild gives
			// -1, which sets no category.
			int selectedId = this.rgp.getCheckedRadioButtonId();
			View radioButton = rgp.findViewById(selectedId);
			int idx = this.rgp.indexOfChild(radioButton);

			// The child index matches the _clipCategory index because inflate_data adds one button
			// per category in list order.
			if (idx >= 0) {
				category_name = _clipCategory.get(idx).getName();
				category_id = _clipCategory.get(idx).getId();
			}
		}
		// A pdf viewer takes the key from the PDF holder for the current page number. Other
		// viewers index the page meta list from zero, so page 3 reads entry 2. Any exception
		// leaves page_key null, and createClip then stops.
		try {
			page_key = (viewer_type.equalsIgnoreCase("pdf")) ?
					CurrentVolume.getPdfHolder(CurrentVolume.getCurrentPageNum() ).getFullkey() :
					CurrentVolume.getPageMetaList().get(CurrentVolume.getCurrentPageNum() - 1).getKey();
		} catch (RWException exp) {
			showShortToast("Please try later.");
		}catch (Exception exp){
			showShortToast("Please try later.");
		}
	}

	private void createClip(){
		if(page_key == null){
			showShortToast("Please try later.");
			return;
		}
		String createclip = APIURLHelper.getAPIBaseURLForPostReq()+"v1/clip/create";
		RWViewerLog.d(TAG+" category_name "+category_name);
		RWViewerLog.d(TAG, ""+left);
		RWViewerLog.d(TAG, ""+top);
		RWViewerLog.d(TAG, ""+right);
		RWViewerLog.d(TAG, ""+bottom);
		// the session token itself is not written to the log
		RWViewerLog.d(TAG, "userToken" + (userToken != null));
		RWViewerLog.d(TAG, "page_key" + page_key);
		RWViewerLog.d(TAG,"caption" +caption);
		RWViewerLog.d(TAG,"category_id" +category_id);

		// Coordinates are sent as float text, e.g. 0.25f becomes "0.25". Session, caption and
		// category are added only when set.
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("platform","android");
			params.put("x0", ""+left);
			params.put("y0", ""+top);
			params.put("x1", ""+right);
			params.put("y1", ""+bottom);
			params.put("page_key",page_key);
			if (userToken != null) {
				params.put("session_key", userToken);
			}
			if (caption != null) {
				params.put("caption", caption);
			}
			if (category_id != 0) {
				params.put("category_id", ""+category_id);
			}
		} catch (Exception e) {
			RWViewerLog.d(TAG, e.toString());
		}
		volley = new MyVolley(mContext, this);
		volley.getPOSTJsonObject(createclip, CREATE_CLIP_VOLLEY_TAG, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipdata);
		_instance =this;
		mContext=this;
		// A Toast built this way has no view, so the first showShortToast call always makes a new
		// text toast.
		toast = new Toast(mContext);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			userToken = bundle.getString("userToken");
			viewer_type = bundle.getString("viewer_type");
			// Not checked here; setCoordinates reads its four edges when save is pressed.
			coord = (RectF)bundle.get("cord");
		}
		else{
			finish();
			// Returning skips initialize and the category task for an activity that is already
			// finishing.
			return;
		}
		initialize();
		new ASynk_loadLookupData().execute();

	}

	public void showShortToast(String message) {
		// A toast already on screen only has its text swapped, so quick repeated messages do not
		// queue up.
		if (toast.getView() != null && toast.getView().isShown()) {
			toast.setText(message);
		} else {
			toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Fetches the category list on a worker thread and builds the radio group on the UI thread
	 * once it succeeds.
	 */
	public class ASynk_loadLookupData extends AsyncTask<Void, Void, Boolean> {

		public void inflate_data(){
			rgp = new RadioGroup(_instance);
			LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			radioParams.setMargins(0,8,0,8);
			for(int i=0; i<_clipCategory.size(); i++){
				RadioButton radioButton = new  RadioButton(_instance);
				// Button ids equal list indexes, and getCheckedRadioButtonId returns -1 when
				// nothing is chosen.
				radioButton.setId(i);
				radioButton.setText(_clipCategory.get(i).getName());
				radioButton.setTextColor(getResources().getColor(R.color.themeTextColor));
				radioButton.setTextSize(16);
				radioButton.setLayoutParams(radioParams);
				if (Build.VERSION.SDK_INT >= 21) {
					radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.themeTextColor)));//it is used for  toggle button color

				}
				radioButton.setHighlightColor(getResources().getColor(R.color.themeTextColor));
				rgp.addView(radioButton);
			}

			// A ScrollView holds one child, and this task runs once from onCreate.
			sc_category.addView(rgp);

		}
		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Boolean success = false;
			String clipCategory = APIURLHelper.getAPIBaseURLForGetReq(mContext)+"v1/clip/getcategories";
			ClipCategoryLoader categoryLoader = new ClipCategoryLoader(mContext,clipCategory);
			if (isCancelled()) {
				RWViewerLog.d(TAG, "task canselled .....returning from backdround>>>>>>>>>>>>>>>");
				return false;
			}
						_clipCategory = categoryLoader.getTitleList();
			// Succeeds only with a non-empty list, so an empty category list never shows the
			// selector.
			if (_clipCategory != null && _clipCategory.size() > 0) {
				return true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure the progress bar goes, and a message appears only when the network is down.
			if (!result) {
				progress.setVisibility(View.GONE);
				if (!Helper.isNetworkAvailable(mContext)) {
					showShortToast("Sorry, no internet connectivity.");
				}
		}
		if (result) {
		  progress.setVisibility(View.GONE);
		  sc_category.setVisibility(View.VISIBLE);
		  inflate_data();
		}
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();

	}

	/**
	 * Closes a dialog still showing when the activity goes away, such as when the post is still
	 * pending.
	 */
	private void dismissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	public void VPreExecute() {
		// The dialog cannot be cancelled, which blocks more input while the clip is being posted.
		pd = new ProgressDialog(_instance);
		pd.setTitle("Creating clip...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}

	@Override
	public void VError(VolleyError error, String TAG_REQUEST) {
		RWViewerLog.d(this.TAG, "VError >>");
		if(pd != null){
			pd.dismiss();
		}

		String msg = "Failed to create clip.Please try later.";
		// Volley's NoConnectionError extends NetworkError, so a lost connection gets the
		// no-connectivity text. The other types add their name to the generic failure message.
		if (error instanceof NetworkError) {
			msg = "Sorry, no internet connectivity.";
		}
		else if (error instanceof ServerError) {
			msg = "Failed to create clip.Please try later." + "  server error ";
		} else if (error instanceof AuthFailureError) {
			msg =  "Failed to create clip.Please try later." + "  AuthFailureError ";
		} else if (error instanceof ParseError) {
			msg = "Failed to create clip.Please try later." + "  ParseError ";
		} else if (error instanceof NoConnectionError) {
			msg =  "Failed to create clip.Please try later." + "  NoConnectionError ";
		} else if (error instanceof TimeoutError) {
			msg = "Failed to create clip.Please try later." + "  TimeoutError ";
		}
		showShortToast(msg);
		RWViewerLog.d(this.TAG,msg);
	}

	@Override
	public void VResponse(JSONObject response, String TAG_REQUEST) {
		RWViewerLog.d(this.TAG, " VResponse " + response.toString());
		try {
			//dismiss dialog
			if(pd != null){
				pd.dismiss();
			}
			// Success needs "status" true and a "data" object. A JSON exception is only logged and
			// leaves the activity open.
			if (response.has("status") && response.getBoolean("status") && response.has("data")) {
				setUpResult(response.getJSONObject("data"));
			} else {
				showShortToast("Failed to create clip.Please try later.");
			}
		} catch (JSONException e) {
			RWViewerLog.d(this.TAG, e.toString());
		}
	}


	/**
	 * Broadcasts only when "clipid" is present, with the id and position 0. A missing "key" throws
	 * before the broadcast, but the activity finishes in every case after a non-null data object.
	 */
	private void setUpResult(JSONObject data) {
		RWViewerLog.d(this.TAG,"setUpResult :: " + data);
		if(data == null){
			return;
		}
		try {
			if(data.has("clipid")){
				String clipid = data.getString("clipid");
				String key = data.getString("key");
				Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_CLIP_CREATED);
				intent.putExtra("clip_id",clipid);
				intent.putExtra("position",0);
				mContext.sendBroadcast(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_instance.finish();
	}


}
