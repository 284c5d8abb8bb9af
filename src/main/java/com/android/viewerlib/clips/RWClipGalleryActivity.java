/*
 * Shows clips in a swipeable pager whose action-bar title follows the current clip, and offers a
 * share menu. The clip list comes either from the launch extras ("cliplist" and "position"), or,
 * when a "clip_id" extra is present, from a MyVolley request for that id plus one. The JSON
 * response goes to ClipListAsync, and the onClipListFirstTimeLoad callback installs the resulting
 * list. Both paths meet in loadClips, which builds the adapter, jumps to the start position and
 * registers this activity as the page listener. Sharing fills the inherited SHARE_* fields from
 * the current clip before calling share().
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.activity.MyActivity;
import com.android.viewerlib.coredownloader.iVolleyDataMediator;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.ViewerClass;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import downloads.files.FileDownloader;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class RWClipGalleryActivity extends MyActivity implements iMyVolleyMediator, OnPageChangeListener, iActivityCliplistMediator, iVolleyDataMediator {

    /**
     * Used when issuing the request, to filter VResponse and to cancel pending requests in
     * onDestroy, so all three uses must keep the same value.
     */
    private final static String CLIPGALLERY_VOLLEY_TAG = "CLIPGALLERY.VOLLEY.TAG";
    private static String TAG = "com.ralvotor.app.v3.activity.RWClipGalleryActivity";
    private ArrayList<Clips> _clipsList = new ArrayList<Clips>();
    /**
     * Index of the first clip shown. onCreate clamps negatives to 0, and trackAnalytics and
     * loadClips read it.
     */
    private int _startPosition = 0;
    /**
     * Set only by onPageSelected and read by addToClipbook. shareClip and loadWebClip read the
     * pager's current item instead.
     */
    private int clipPosition = 0;
    private RWClipGalleryActivity _instance;
    private Context _mContext;
    private ClipAdapter _clipAdapter;
    private ViewPager _clipPager;
    /**
     * Parser for the network response. VResponse replaces it each time and cancels a still-running
     * one first.
     */
    private ClipListAsync _cla;
    private Toast toast;
    private String clipApiUrl;
    private String clip_id;
    private MyVolley volley;
    public static Bitmap clip_bitmap;

    /**
     * Any exception from getPackageInfo, such as the package not being found, yields false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception Ex) {
            return false;
        }
    }

    /**
     * Builds a reader URL from the id of the pager's current clip and hands it to whatever app
     * handles ACTION_VIEW.
     */
    private void loadWebClip() {
        RWViewerLog.d(TAG + " : loadWebClip : position = " + _clipPager.getCurrentItem());
        String urlstr = "http://www.paperleaf.example/read/c/" + _clipsList.get(_clipPager.getCurrentItem()).getId();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlstr));
        startActivity(i);
    }

    /**
     * Passes the id of the clip at clipPosition to the clipbook popup as the "clip_id" extra.
     */
    public void addToClipbook() {

        RWViewerLog.d(TAG, "clicked  add to clipbook image>>");
        Intent clipbookIntent = new Intent(_mContext, RWClipbookListPopupActivity.class);
        clipbookIntent.putExtra("clip_id", _clipsList.get(clipPosition).getId());
        startActivity(clipbookIntent);
    }

    public void shareClip() {
        // Returns silently when there is no pager or no clip to share.
        if (_clipPager == null || _clipsList == null || _clipsList.size() == 0) {
            return;
        }
        Clips c = _clipsList.get(_clipPager.getCurrentItem());
        String url = Viewerlib.getInstance().getEpaperURL() == null ? "https://www.paperleaf.example/read/c/" + c.getId() : Viewerlib.getInstance().getEpaperURL() + "c/" + c.getId();
        String downloadLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String mail = "Clip of " + c.getTitleName() + " " + url + "\n";
        String txt = "Download now ! " + downloadLink;
        // These inherited fields are what share() reads, so they must all be set before the call
        // below.
        SHARE_CAPTION_TEXT = "Clip of " + c.getTitleName() + "   " + url;
        SHARE_SMS_TEXT = mail + txt;
        SHARE_MAIL_TEXT = mail + txt;
        SHARE_MAIL_SUBJECT = "Clip of " + c.getTitleName();
        SHARE_TWITTER_TEXT = "Clip of " + c.getTitleName() + " " + url + ".  Download @mypaperleaf app- " + downloadLink;
        SHARE_FACEBOOK_TEXT = "Clip of " + c.getTitleName() + " " + url + " .Download paperleaf app & read newspapers, magazines, books," +
                " comics & journals online & offline. Download now ! " + downloadLink;
        String imageUrl = c.getOriginalUrl();

        // When the clip has no original URL, SHARE_IMAGE_FILE is left with whatever value it
        // already had.
        if (imageUrl != null) {
            FileDownloader imageDownloader = new FileDownloader(_mContext);
            SHARE_IMAGE_FILE = imageDownloader.download(Helper.getChunkFinalUrlV2(imageUrl), "android.png");
        }

        share();
    }

    /**
     * A null bitmap is ignored and nothing is shared.
     */
    public void shareClipThumb(Bitmap bm) {
        if (bm != null) {
            SHARE_IMAGE_BITMAP = bm;
            share();
        }
    }

    private void updateTitle(int position) {

        setActionBarTitle(_clipsList.get(position).getTitleName());
    }

    private void trackAnalytics() {

        RWViewerLog.d(TAG, "  clip list size >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + _clipsList.size());
        // Produces a page name such as "ClipList : 7 : Daily News" from the start clip.
        String page = "ClipList" + " : " +
                _clipsList.get(_startPosition).getTitleId() + " : " +
                _clipsList.get(_startPosition).getTitleName();
        Helper.AnalyticsPage(_mContext, page);
        // loadClips calls updateTitle right after this, which replaces this title with the clip's
        // plain title.
        setActionBarTitle(_clipsList.get(_startPosition).getTitleName() + " Clips");
    }

    private void loadClips() {

        // Both the extras path and the network path end here, so an empty or null list closes the
        // activity after a toast.
        if (_clipsList == null || _clipsList.size() == 0) {
            showShortToast("Unable to load clips");
            finish();
            return;
        }
        trackAnalytics();
        _clipAdapter = new ClipAdapter(_instance, _clipsList, Helper.getRWToken(_mContext));
        _clipPager.setAdapter(_clipAdapter);

        _clipPager.setPageMargin(10);
        _clipPager.setPageMarginDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        // The listener is registered before setCurrentItem, so swipes from this point update
        // clipPosition and the title.
        _clipPager.setOnPageChangeListener(this);
        _clipPager.setCurrentItem(_startPosition);
        updateTitle(_startPosition);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.viewer_plugin_image_gallery);
        _instance = this;
        _mContext = this;
        _clipPager = (ViewPager) findViewById(R.id.clipPager);
        toast = new Toast(_mContext);
        Bundle bundle = getIntent().getExtras();
        _startPosition = bundle.getInt("position", 0);
        _clipsList = bundle.getParcelableArrayList("cliplist");
        clip_id = bundle.getString("clip_id", null);
        // Only negative positions are corrected here.
        if (_startPosition < 0) {
            _startPosition = 0;

        }
        if (clip_id != null) {
            RWViewerLog.d(TAG, "clip id >>> " + clip_id);
            // clip_id must be a decimal integer. For "120", the URL ends in
            // "/clip_id/121/record/1".
            int nxtClip = Integer.parseInt(clip_id);
            nxtClip = nxtClip + 1;
            RWViewerLog.d(TAG, "next clip id >> " + nxtClip);
            clipApiUrl = APIURLHelper.getAPIBaseURLForGetReq(_mContext) + "v1/clip/get/clip_id/" + nxtClip + "/record/1";
            RWViewerLog.d(TAG, "clipApiUrl >>> " + clipApiUrl);
            volley = new MyVolley(_mContext, this);
            // The result arrives through VResponse or VError with CLIPGALLERY_VOLLEY_TAG.
            volley.getCachedJsonObject(clipApiUrl, false, CLIPGALLERY_VOLLEY_TAG);
        } else {
            loadClips();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a parse still in progress so it does not keep working for a destroyed activity.
        if (_cla != null && _cla.getStatus() == AsyncTask.Status.RUNNING) {
            _cla.cancel(true);
        }

        // Cancels requests still queued under this activity's tag.
        ViewerClass.getInstance().cancelPendingRequests(CLIPGALLERY_VOLLEY_TAG);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RWViewerLog.d(TAG + " : position>>>>>>>>>> :" + position + "  positionOffset>>>>>>>>>>>>>>>>>. :    total size:>>>>>>>>>>>>>>>>>>>>>> " + _clipsList.size());


        // Runs on every scroll callback, so a drag while offline can ask for the toast repeatedly.
        // showShortToast reuses a toast that is already showing.
        if (!Helper.isNetworkAvailable(_instance)) {
            showShortToast("No network available");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPageSelected(int position) {
        clipPosition = position;
        updateTitle(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            shareClip();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void VPreExecute() {

    }

    @Override
    public void VResponse(JSONObject response, String Tag) {
        // Responses tagged for other requests are ignored.
        if (Tag.equalsIgnoreCase(CLIPGALLERY_VOLLEY_TAG) && response.toString() != null) {
            if (_cla != null && _cla !=null && _cla.getStatus() == AsyncTask.Status.RUNNING) {
                _cla.cancel(true);
            }
            // Builds a new parser from the JSON text. onClipListFirstTimeLoad is the callback in
            // this class that installs its list.
            _cla = new ClipListAsync(_instance, response.toString(), true, true);
            _cla.getClipList();
        }
    }

    @Override
    public void VError(VolleyError error, String Tag) {
        // Only NetworkError replaces the default text. In Volley, NoConnectionError is a subclass
        // of NetworkError, so it also matches the first branch. Every other type keeps the
        // default.
        String t = "Failed to load.Please try later.";
        if (error instanceof NetworkError) {
            t = "Sorry, no internet connectivity.";
        } else if (error instanceof ServerError) {

        } else if (error instanceof AuthFailureError) {
        } else if (error instanceof ParseError) {

        } else if (error instanceof NoConnectionError) {

        } else if (error instanceof TimeoutError) {

        }
        showShortToast(t);
    }

    @Override
    public void showShortToast(String text) {
        // Updates the text of a toast that is still showing instead of stacking a new one.
        if (toast.getView() != null && toast.getView().isShown()) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(_mContext, text, Toast.LENGTH_SHORT);
        }
        toast.show();

    }

    /**
     * Later list loads are ignored; only the first load is used.
     */
    @Override
    public void onClipListLoad(ArrayList<Clips> clips) {
    }

    @Override
    public void onClipListFirstTimeLoad(ArrayList<Clips> clips) {
        // Replaces the list and rebuilds the pager. An empty list finishes the activity.
        _clipsList = clips;
        loadClips();
    }

    /**
     * Downloads the image at the given URL in the background and passes it to shareClipThumb, or
     * shows a retry toast on failure.
     */
    private class Async_loadClipThumb extends AsyncTask<String, Void, Boolean> {

        private static final String TAG = "com.ralvotor.app.v3.async.Async_loadClipThumb";
        private Context mContext;
        private String url = null;
        private Bitmap clip_bitmap = null;

        public Async_loadClipThumb(Context _mContext, String url) {
            this.mContext = _mContext;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

            // Cancelling here means AsyncTask calls onCancelled instead of onPostExecute, so no
            // retry toast follows.
            if (!Helper.isNetworkAvailable(_instance)) {
                showShortToast("Sorry, no internet connectivity.");
                cancel(true);
            }

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL url = new URL(this.url);
                // decodeStream returns null for data it cannot decode, so true can come back with
                // no bitmap.
                clip_bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                return true;
            } catch (final Exception e) {
                RWViewerLog.d(Async_loadClipThumb.TAG, e.toString());
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The bitmap is shared only when the download succeeded and decoding produced an
            // image.
            if (result == true && clip_bitmap != null) {
                shareClipThumb(clip_bitmap);
            } else {
                showShortToast("Please try later");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate();
        }
    }


}
