/*
 * Shows a downloaded volume page by page in a ViewPager, with a page seek bar, hideable toolbars,
 * clipping, sharing, shelf handling, ads and an offer to move to a high quality viewer. onCreate
 * reads the Document and starting page from the launching intent, binds views, attaches listeners
 * and registers broadcast receivers, then starts the content download once storage permission is
 * settled. Page data arrives by broadcast: when the page list is ready, resetPages builds the
 * adapter and jumps to the current page, while other broadcasts toggle the bars, report load
 * failures or offer HD mode. _currentPageno is the 1-based page shared by the pager, the seek bar
 * and CurrentVolume, and doDestroy unregisters receivers and stops background work on back or
 * destroy.
 */
package com.android.viewerlib.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.clips.Clip;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.coredownloader.Download;
import com.android.viewerlib.coredownloader.iVolleyDataMediator;
import com.android.viewerlib.downloadmanager.BestFitGenerator;
import com.android.viewerlib.downloadmanager.ContentDownloader;
import com.android.viewerlib.downloadmanager.PdfDownloader;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.general.BestFitDelivery;
import com.android.viewerlib.general.HQDelivery;
import com.android.viewerlib.general.ImageViewerAdapter;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.helper.MyStopwatch;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.MyBannerAd;
import com.android.viewerlib.utility.MyInterstitialAd;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.ViewerClass;
import com.android.viewerlib.utility.VolumeReadTracker;
import com.android.viewerlib.utility.ZoomData;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends AppCompatActivity implements iMyVolleyMediator, iVolleyDataMediator {


    protected boolean Stop_pdf = false;
    static final int MIN_DISTANCE = 100;
    /**
     * Static 1-based page of the latest instance, readable without a reference to the activity:
     * set to 1 on create, to position + 1 on each page selection and to -1 in doDestroy.
     */
    public static int displayposition;
    private static final String COMMENTING = "comment";
    /**
     * Volley tag for the native library lookup sent by process_SO_Download; the same tag comes
     * back to VResponse and VError.
     */
    private static final String TAG_LOAD_SO_PATH = "load_so.volley.tag";

    /**
     * Share texts are filled by the share button just before share() runs and emptied at the end
     * of share(), so each tap rebuilds them from the current Document.
     */
    private String SHARE_POPUP_HEADING = "Share Via";
    private String SHARE_MAIL_SUBJECT = "";
    private String SHARE_MAIL_TEXT = "";
    private String SHARE_TWITTER_TEXT = "";
    private String SHARE_FACEBOOK_TEXT = "";
    private String SHARE_SMS_TEXT = "";
    public boolean isResume;
    ImageViewerActivity _instance;
    String PdfKey;
    String folderpath;
    /**
     * Lock state read by the pager touch listener and the seek bar: only "UnLock" lets the reader
     * change pages; any other value snaps the seek bar back and shows the wait toast.
     */
    String PDFRENDER = "UnLock";
    float downX, downY, upX, upY;
    public String readingmode;
    private final String TAG = "viewerlib.activity.ImageViewerActivity";
    private String type;
    private String price;
    private FrameLayout fl_navbarroot, _fl_main;
    private LinearLayout _headerLayout;
    private TextView tvDownloadStatus;
    private RelativeLayout _navLayout;
    private MyStopwatch stopWatch;
    private String shelfRequestUrl;
    private String userToken;
    private LinearLayout ll_options_layout;
    private TextView navigation_bar_thumb_value;
    private LinearLayout ll_navigation_values_holder;
    private ImageViewerAdapter mPagesAdapter = null;
    private TextView _navBarValue = null;
    private TextView _headerBarValue = null;
    private ImageView _navBarImage = null;
    private VolumeReadTracker _volReadTracker;
    private Broadcast_Best_Fit Broadcast_Best_Fit;
    private BoradcastLoadPluginView Broadcast_loadPluginView;
    private Broadcast_Best_Fit Broadcast_PdfList_size_available;
    private Broadcast_Best_Fit Broadcast_toggle;
    private Broadcast_Best_Fit Broadcast_Pdf_download_error;
    private Broadcast_Best_Fit Broadcast_List_not_available;
    private Broadcast_Best_Fit Broadcast_SODownloadedReceiver;
    private LinearLayout btn_comment;
    private ImageView btn_browse;
    private ImageView btn_share;
    private SeekBar _navBar;
    private ViewPager ViewPages;
    private Document _document = null;
    private Toast _lockToast = null;
    /**
     * 1-based page number; the pager and seek bar are 0-based, so the code converts with
     * _currentPageno - 1 going out and position + 1 or progress + 1 coming in.
     */
    private int _currentPageno = 1;
    private int _availablePageno = 0;
    private ViewAnimator mTopBarSwitcher;
    private int downloadedPages;
    private boolean commentflag=false;
    private ViewAnimator mTopBarSwitcherClip;
    /**
     * Cleared on each page selection and set by the next scroll callback, so the reading stopwatch
     * restarts once per page rather than on every scroll frame.
     */
    private boolean eventLoggedForPage;
    private TextView tv_pdftoggle, tv_pdfreadingmode;
    /**
     * Page whose reading time is reported when the next page is selected; it starts as the opening
     * page and then follows _currentPageno.
     */
    private int _prevPageNoForTrack = 1;
    /**
     * Page selections since the last interstitial load; compared against the library's after-swipe
     * setting in onPageSelected.
     */
    private int page_swipe_count;
    /**
     * Outcome of the last getInterstitialDisplayStatus call; onBackPressed stops ad loading only
     * while it is true.
     */
    private boolean adDisplayFlag = true;
    /**
     * Epoch seconds of the last interstitial load, set by saveDisplayTime;
     * getInterstitialDisplayStatus treats 0 as "no ad yet".
     */
    private long interstitial_timestamp = 0;
    public int error_page_count = 0;
    private HashMap<Integer, Integer> best_fit_generated_hash = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> retry_best_fit_hash = new HashMap<Integer, Integer>();
    private final int RETRY_BEST_FIT_COUNT = 3;
    private ImageView btn_viewer_type;
    private ImageView ivSwitchViewer;
    private TextView tv_switch_viewer;

    private LinearLayout ll_switch_viewer;
    private ProgressDialog _progressdialog;
    private boolean is_preview = false;
    /**
     * Interstitials allowed so far in this volume; getInterstitialDisplayStatus refuses more once
     * it reaches the per-volume limit.
     */
    private int interstitial_shown_count = 0;

    private LayoutInflater inflater;

    /**
     * Read from the intent with a default of true; when false, the page-list broadcast never opens
     * the HD switch dialog.
     */
    private boolean show_HD_switch_dialog = true;
    private MyInterstitialAd _MyInterstitialAd;
    /**
     * True between load_interstitialads and the next page selection, which then shows the loaded
     * ad and clears the flag.
     */
    private boolean is_Ad_Loaded = false;
    private AsyncTask<String, String, String> asyncTask;
    private InterstitialAd _interstitialAd = null;
    private Context mContext;
    private RelativeLayout r_ad;
    private LinearLayout btn_addtoshelf;
    private ShelfDataAsync shelfAscIns;
    private CheckShelfAsync checkshelfAscIns;
    private PdfDownloader pdfDownloader;
    private ArrayList<Pdf> pdfList;

    private CropImageView cropImageView;
    private Animation anim;
    private Toast toast;
    private LinearLayout view_clip;
    public String vol_id;

    private ImageView intitiate_clip;

    /**
     * Offers the high quality reader. On Proceed it needs a network: if the native library is
     * already present it opens PdfViewerActivity on the same volume, document, page and reading
     * mode and finishes this activity; otherwise it starts the library lookup through
     * process_SO_Download. Both answers are logged as analytics events, and Later does nothing
     * else.
     */
    private void AskForHDSwitch() {
        AlertDialog alertDialog2 = new AlertDialog.Builder(this).
                setMessage("Switch to high quality reader and read offline").
                setPositiveButton("Proceed",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(!Helper.isNetworkAvailable(mContext)){
                                    Toast.makeText(mContext,"Sorry, no internet connectivity.",Toast.LENGTH_SHORT).show();
                                } else{
                                    if(Viewerlib.getInstance().isSoExists()){
                                        Intent intent=new Intent(_instance,PdfViewerActivity.class);
                                        intent.putExtra("volume_id",_document.get_VID());
                                        intent.putExtra("document",_document);
                                        intent.putExtra("current_page_no",_currentPageno);
                                        intent.putExtra("viewer_type","HD");
                                        intent.putExtra("readingmode",readingmode);
                                        startActivity(intent);
                                        // Finishing here keeps only one viewer on the back stack;
                                        // the HD viewer takes over from the current page passed in
                                        // the extras.
                                        finish();
                                    } else{
                                        process_SO_Download();
                                    }
                                    Helper.AnalyticsEvent(mContext,"switchHD-yes", "clicked", "ImageViewerActivity", 0);
                                }
                            }
                        }).setNegativeButton("Later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Helper.AnalyticsEvent(mContext,"switchHD-no", "clicked", "ImageViewerActivity", 0);
                            }
                        }).create();
        alertDialog2.show();
    }

    /**
     * Starts the native library lookup and then tells the reader to wait; with no network it only
     * shows a toast and sends no request.
     */
    private void AskforBackgroundDownloading() {
        if(!Helper.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"Sorry, no internet connectivity.",Toast.LENGTH_SHORT).show();
            return;
        }
        process_SO_Download();
        AlertDialog dialog=new AlertDialog.Builder(this).setMessage("Please wait while high quality viewer is enabled.").setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        dialog.show();
    }

    private void attachListeners() {
        // Captured once when the listeners are attached, so the analytics mode passed to the HD
        // viewer follows the preview flag from the intent.
        final String read_mode = is_preview ? "preview" : "sds";
        // This listener and the one on btn_viewer_type do the same thing: open the HD viewer at
        // the current page when the library exists, or start its background download.
        ll_switch_viewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Viewerlib.getInstance().isSoExists()) {
                    Intent intent = new Intent(_instance, PdfViewerActivity.class);
                    intent.putExtra("volume_id", _document.get_VID());
                    intent.putExtra("document", _document);
                    intent.putExtra("current_page_no", _currentPageno);
                    intent.putExtra("viewer_type", "HD");
                    intent.putExtra("readingmode", readingmode);
                    intent.putExtra("read_mode_analytics", read_mode);
                    startActivity(intent);
                    finish();
                } else {
                    AskforBackgroundDownloading();
                }
            }
        });
        btn_viewer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Viewerlib.getInstance().isSoExists()) {
                    Intent intent = new Intent(_instance, PdfViewerActivity.class);
                    intent.putExtra("volume_id", _document.get_VID());
                    intent.putExtra("document", _document);
                    intent.putExtra("current_page_no", _currentPageno);
                    intent.putExtra("viewer_type", "HD");
                    intent.putExtra("readingmode", readingmode);
                    intent.putExtra("read_mode_analytics", read_mode);
                    startActivity(intent);
                    finish();
                } else {
                    AskforBackgroundDownloading();
                }
            }
        });
        btn_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browse button toggles the options panel; page scrolling, the back key,
                // showButtons and onResume also close it.
                if (ll_options_layout.getVisibility() == View.GONE) {
                    ll_options_layout.setVisibility(View.VISIBLE);
                } else {
                    ll_options_layout.setVisibility(View.GONE);
                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Without an e-paper URL from the library, a fixed title link built from the title
                // id is shared; otherwise the e-paper base URL plus "r/" and the volume id is
                // used.
                if (Viewerlib.getInstance().getEpaperURL() == null) {
                    url = "https://www.pagereader.example/goto/t/" + _document.get_titleid();
                } else {
                    url = Viewerlib.getInstance().getEpaperURL() + "r/" + _document.get_VID();
                }
                String play_store_url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                SHARE_MAIL_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " on " + url + ". Download pagereader app & read newspapers, magazines, books, comics & journals online & offline. Download now ! " + play_store_url;
                SHARE_MAIL_SUBJECT = "Read " + _document.get_titlename() + " " + _document.get_type();
                SHARE_TWITTER_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " on @pagereaderapp " + url + " " + play_store_url;
                SHARE_FACEBOOK_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " " + url;
                // SMS and WhatsApp reuse the long mail text, which already carries the store link.
                SHARE_SMS_TEXT = SHARE_MAIL_TEXT;

                // share() reads these fields and then clears them, so they must be set right
                // before each call, as here.
                share();
                String text = "Share : " + _document.get_titlename() + " : " + _document.get_name();
                Helper.AnalyticsEvent(mContext, text, "clicked", "ImageViewerActivity", 0);
            }
        });
        view_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the clip list for this volume, using the volume id taken from the Document
                // at create time.
                Intent intent = new Intent(_instance, ClipsActivity.class);
                intent.putExtra("v_id", vol_id);
                startActivity(intent);


            }
        });
        // Clears any patch area and view size kept in the Clip singleton, so the create_clip
        // handler below maps the crop rectangle only when something sets a patch again.
        Clip.INSTANCE.setPatchArea(null);
        Clip.INSTANCE.setMPatchViewSize(null);
        intitiate_clip = (ImageView) findViewById(R.id.intitiate_clip);
        final TextView cancel_clip = (TextView) findViewById(R.id.cancel_clip);


        // With clipping disabled in the library, the start-clip button is hidden and its listener
        // can never fire.
        if (!Viewerlib.getInstance().isEnabledClip()) {
            intitiate_clip.setVisibility(View.GONE);

        }
        intitiate_clip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RWViewerLog.d(TAG, " clip init clicked");
                // Starting a clip disables this button and enables cancel; the two toggles then
                // hide the main bars and show the clip bar, because each toggle flips its own
                // bar's current visibility.
                intitiate_clip.setEnabled(false);
                cancel_clip.setEnabled(true);
                initializeCropImage();
                if (cropImageView != null)
                    cropImageView.setVisibility(View.VISIBLE);
                Helper.AnalyticsEvent(mContext, "clip_init", "clicked", "ImageViewerActivityActivity", 0);
                toggleToolBars();
                ImageViewerActivity.this.toggleToolBarsClip();
            }
        });
        // Undoes the clip start: re-enables the start button, flips both bars back, hides the
        // options panel and, through disableClip, frees the crop view so the next start inflates a
        // fresh one.
        cancel_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intitiate_clip.setEnabled(true);
                cancel_clip.setEnabled(false);
                toggleToolBars();
                ImageViewerActivity.this.toggleToolBarsClip();
                if (cropImageView != null)
                    cropImageView.setVisibility(View.GONE);
                if (ll_options_layout != null) {
                    if (ll_options_layout.getVisibility() == View.VISIBLE) {
                        ll_options_layout.setVisibility(View.GONE);
                    }
                }

                disableClip();
            }
        });

        // Screen size in pixels, used below to turn the crop view's fractional rectangle into
        // pixels when a patch area is set.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screen_width = metrics.widthPixels;
        final int screen_height = metrics.heightPixels;

        ((Button) findViewById(R.id.create_clip)).setOnClickListener(new View.OnClickListener() {

            private Bitmap croppedImage;

            @Override
            public void onClick(View v) {
                intitiate_clip.setEnabled(true);
                {
                    if (!Helper.isNetworkAvailable(mContext)) {
                        showToast("No Network");
                        return;
                    }
                    RWViewerLog.d(TAG, " clip capture clicked");
                    Helper.AnalyticsEvent(mContext, "clip_capture", "clicked", "ImageViewerActivity", 0);
                    // The crop view gives its selection as a RectF; null means it has no selection
                    // yet, so the reader is asked to retry and no clip screen opens.
                    RectF cropImageViewRect = cropImageView.getActualRect();
                    if (cropImageViewRect == null) {
                        showToast("Please try later");
                        return;
                    }
                    float left = cropImageViewRect.left;
                    float top = cropImageViewRect.top;
                    float right = cropImageViewRect.right;
                    float bottom = cropImageViewRect.bottom;

                    Rect patchArea = Clip.INSTANCE.getPatchArea();
                    Point mPatchViewSize = Clip.INSTANCE.getMPatchViewSize();
                    // Maps screen fractions into the patch's own fraction space. For example, with
                    // patchArea.left 200, a left fraction of 0.25, screen width 1080 and patch
                    // width 2160, left becomes (200 + 270) / 2160, about 0.218.
                    if (patchArea != null) {

                        cropImageViewRect.left = (patchArea.left + left * screen_width) / mPatchViewSize.x;
                        cropImageViewRect.right = (patchArea.left + right * screen_width) / mPatchViewSize.x;
                        cropImageViewRect.top = (patchArea.top + top * screen_height) / mPatchViewSize.y;
                        cropImageViewRect.bottom = (patchArea.top + bottom * screen_height) / mPatchViewSize.y;
                    }

                    // For magazines, fixed offsets are subtracted: 0.08 from the top and 0.04 from
                    // the bottom, in the same fractional units as the rectangle.
                    if (type != null && !type.isEmpty() && type.equalsIgnoreCase("magazine")) {
                        cropImageViewRect.top = (float) (cropImageViewRect.top - 0.08);
                        cropImageViewRect.bottom = (float) (cropImageViewRect.bottom - 0.04);
                    }
                    // Opens CreateClipActivity with the final rectangle; onResume later restores
                    // the normal bars when the clip bar is still showing.
                    create_clip(cropImageViewRect);
                }
            }
        });


        // The toggle label is hidden in initialize and only logs when tapped.
        tv_pdftoggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RWViewerLog.d(TAG, " stop resume not available");
            }
        });


        _navBar = (SeekBar) findViewById(R.id.navigation_bar);

        // Fade used after a seek ends: while it runs, the page value and thumbnail holder are
        // visible and the plain value label is hidden; when it ends, they swap back.
        anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(1500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ll_navigation_values_holder.setVisibility(View.INVISIBLE);
                _navBarValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ll_navigation_values_holder.setVisibility(View.VISIBLE);
                _navBarValue.setVisibility(View.INVISIBLE);
            }


        });

        // With no network, the touch is consumed and the seek bar cannot move; returning false
        // otherwise lets the SeekBar handle the drag itself.
        _navBar.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("No Network");
                    _navBarValue.setVisibility(View.GONE);
                    return true;
                }
                _navBarValue.setVisibility(View.VISIBLE);
                return false;
            }
        });


        _navBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("No Network");
                    return;
                }
                // Only in the "UnLock" state does the released thumb become the new page (progress
                // + 1). Pages are rebuilt only when the page changed, so a release on the same
                // page costs nothing.
                if (PDFRENDER.equalsIgnoreCase("UnLock")) {
                    int this_page_no = _currentPageno;
                    _currentPageno = _navBar.getProgress() + 1;

                    CurrentVolume.setCurrentPageNum(_currentPageno);
                    RWViewerLog.d(TAG, "setOnSeekBarChangeListener:onStopTrackingTouch >>this_page_no>> _currentPageno >> progress+1 " + this_page_no + "  " + _currentPageno + "  " + _navBar.getProgress());
                    if (this_page_no != _navBar.getProgress() + 1) {
                        RWViewerLog.d(TAG, "re setting pages from seek bar");
                        resetPages();


                    }
                } else {
                    // In the locked state the bar is put back on the current page and the wait
                    // toast shown.
                    _navBar.setProgress(_currentPageno - 1);
                    showLockToast();

                }
                // Starts the fade that hides the thumbnail preview after the seek ends.
                ll_navigation_values_holder.startAnimation(anim);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!Helper.isNetworkAvailable(mContext)) {
                    _navBarValue.setVisibility(View.GONE);
                    showToast("No Network");
                    return;
                }


                // Cancels any fade from an earlier seek, so the preview holder stays visible for
                // the whole drag.
                _navBarValue.setVisibility(View.VISIBLE);
                ll_navigation_values_holder.clearAnimation();
                ll_navigation_values_holder.setVisibility(View.VISIBLE);
                _navBarValue.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (!Helper.isNetworkAvailable(mContext)) {
                    _navBarValue.setVisibility(View.GONE);
                    showToast("No Network");
                    return;
                }
                _navBarValue.setVisibility(View.VISIBLE);
                // Runs for user drags and for setProgress calls from updatePageNavigationBar, so
                // the label and preview thumbnail always follow the bar's position (progress + 1
                // is the page).
                _navBarValue.setText(getCurrentProgressValue());
                loadNewSeekThumb(progress + 1);


            }
        });


        ViewPages = (ViewPager) findViewById(R.id.ViewPages);
        // With no network the pager's touches are consumed, so no swipe happens; otherwise
        // returning false hands the event to the ViewPager unless the lock state blocks it.
        ViewPages.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("No Network");
                    _navBarValue.setVisibility(View.GONE);
                    return true;
                }
                _navBarValue.setVisibility(View.VISIBLE);

                if (PDFRENDER.equals("UnLock")) {
                    return false;
                } else {
                    showLockToast();
                    return true;
                }
            }


        });
        // Page selection drives read tracking, the shared page number, the seek bar and
        // interstitial ads, in that order.
        ViewPages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Seconds on the previous page, timed from the first scroll callback after that
                // page was selected. If this reaches the library's threshold and tracking is
                // enabled, the previous page is reported as read.
                long seconds = stopWatch.getElapsedTimeSecs();
                int trackAfter = Viewerlib.getInstance().getInfiniteTrackReadAfterSeconds();
                Log.d("infinite>>", seconds + " seconds on page number = " + _prevPageNoForTrack + " track after secs >>" + trackAfter);
                if (_volReadTracker != null) {

                    if (seconds >= trackAfter && Viewerlib.getInstance().getInfiniteEnableTracking()) {
                        _volReadTracker.trackVolumeRead(mContext, String.valueOf(_prevPageNoForTrack), "");
                    }
                }
                // The pager position is 0-based; every stored page number is position + 1.
                displayposition = position + 1;
                _currentPageno = position + 1;
                _prevPageNoForTrack = _currentPageno;
                CurrentVolume.setCurrentPageNum(_currentPageno);
                updatePageNavigationBar();
                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("No Network");
                }
                int result = _currentPageno % Viewerlib.getInstance().getInterstitialAdAfterSwipe();
                // An ad loaded on an earlier selection is shown on this one and the flag is
                // cleared.
                if (is_Ad_Loaded) {
                    show_interstitialads();
                    is_Ad_Loaded = false;
                }
                // With an after-swipe value of 5 and the count starting at 0, the sixth selection
                // finds the count at 5, resets it and asks for an ad if the time gate allows. The
                // count is incremented after this check, so the next cycle restarts at 1.
                if (page_swipe_count >= Viewerlib.getInstance().getInterstitialAdAfterSwipe() && getInterstitialDisplayStatus()) {
                    Log.d(TAG, "loading interstial ads and resetting swipe count ");
                    page_swipe_count = 0;
                    load_interstitialads();
                } else {
                    is_Ad_Loaded = false;
                }
                Helper.AnalyticsEvent(mContext, "viewer_page_change__imageViewer", "displayed", "", 0);
                eventLoggedForPage = false;
                page_swipe_count++;
                Log.d(TAG, "interstial page_swipe_count is >>" + page_swipe_count);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll closes the options panel.
                if (ll_options_layout.getVisibility() == View.VISIBLE) {
                    ll_options_layout.setVisibility(View.GONE);
                }
                // Restarts the stopwatch once per page: the flag blocks further restarts until
                // onPageSelected clears it. The null check skips timing until onCreate has created
                // the first stopwatch.
                if (stopWatch != null && !eventLoggedForPage) {
                    /*after page scrolled start measuring the time on particular page*/
                    resetStopwatch();
                    stopWatch = new MyStopwatch();
                    stopWatch.start();
                    eventLoggedForPage = true;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Uses one receiver instance per action so each can be unregistered on its own in doDestroy.
     * Broadcast_Best_Fit receivers tell the actions apart by the intent's action string.
     */
    private void broadcast_register() {
        Broadcast_PdfList_size_available = new Broadcast_Best_Fit();
        Broadcast_toggle = new Broadcast_Best_Fit();
        Broadcast_loadPluginView = new BoradcastLoadPluginView();
        Broadcast_List_not_available = new Broadcast_Best_Fit();
        Broadcast_SODownloadedReceiver=new Broadcast_Best_Fit();
        registerReceiver(Broadcast_PdfList_size_available, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE));
        registerReceiver(Broadcast_toggle, new IntentFilter(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR));
        registerReceiver(Broadcast_Pdf_download_error, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR));
        registerReceiver(Broadcast_loadPluginView, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PLUGIN_CLICK));
        registerReceiver(Broadcast_List_not_available, new IntentFilter(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE));
        // Raw action string, matched by the same literal in Broadcast_Best_Fit.onReceive, which
        // answers with the HD offer.
        registerReceiver(Broadcast_SODownloadedReceiver, new IntentFilter("com.android.viewerlib.broadcasts.SODownloadedReceiver"));
    }

    /**
     * Frees the crop view's bitmaps and drops the reference, so initializeCropImage inflates a new
     * view next time.
     */
    private void disableClip() {


        if (null != cropImageView)
            cropImageView.recycleAllBitmap();
        cropImageView = null;

    }

    /**
     * Shared teardown for onBackPressed and onDestroy. It cancels the async task, unregisters the
     * receivers, stops content and best-fit work and frees the clip view.
     */
    private void doDestroy() {


        displayposition = -1;
        if (asyncTask != null)
            asyncTask.cancel(true);

        // A back press runs this before onDestroy runs it again; the second unregisterReceiver
        // call throws IllegalArgumentException for an already removed receiver, which the catch
        // logs, and disableClip still runs.
        try {
            unregisterReceiver(Broadcast_List_not_available);
            unregisterReceiver(Broadcast_PdfList_size_available);
            unregisterReceiver(Broadcast_toggle);
            unregisterReceiver(Broadcast_SODownloadedReceiver);
            unregisterReceiver(Broadcast_loadPluginView);
            ContentDownloader.Killprocess();
            BestFitGenerator.getInstance().Killprocess();

        } catch (IllegalArgumentException e) {
            RWViewerLog.d(TAG + " IllegalArgumentException " + e.getMessage());
        }
        disableClip();
    }


    /**
     * The order matters: the layout must be set before initialize looks up views, and initialize
     * must bind the views that attachListeners uses. The Document must be in the extras, because
     * its volume id, type and price are read at once.
     */
    private void doOnCreate() {
        setContentView(R.layout.pdf);
        RWViewerLog.d(TAG, " onCreate");

        displayposition = 1;
        _instance = this;
        mContext = this;

        // Full screen, so the pages and the sliding bars use the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Makes sure the library singleton exists before any of its settings are read below.
        if (Viewerlib.checkInstance() == null) {
            RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance().init ");
            Viewerlib.getInstance().init(getApplicationContext());
            RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance().init " + Viewerlib.getInstance());
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        _document = (Document) bundle.getSerializable("document");
        _volReadTracker = (VolumeReadTracker) bundle.getSerializable("volReadTracker");
        // Defaults to 0 when the extra is absent; the page number is otherwise expected to be
        // 1-based.
        _currentPageno = bundle.getInt("current_page_no");
        is_preview = bundle.getBoolean("is_preview", false);
        show_HD_switch_dialog = bundle.getBoolean("show_HD_switch_dialog", true);
        // Preview mode is tracked as "preview"; full reads start with an empty mode until
        // ShelfProcess sets one.
        readingmode = is_preview ? "preview" : "";
        _prevPageNoForTrack = _currentPageno;
        RWViewerLog.d("show_HD_switch_dialog 1 ", "" + show_HD_switch_dialog);
        bundle.getString("readingmode");
        vol_id = _document.get_VID();
        type = _document.get_type();
        price = _document.get_price();
        userToken = Helper.getRWToken(mContext);
        initialize();
        attachListeners();
        CurrentVolume.setCurrentPageNum(_currentPageno);
        track_analytics();
        // Tears down the HQ viewer's core before this viewer starts its own download.
        HQDelivery.doDestroyCore();//destroying core of HQ viewer
        broadcast_register();
        _MyInterstitialAd = new MyInterstitialAd(_instance, null);
        // Stamping the time now means the first interstitial waits the library's full
        // after-seconds delay from opening.
        saveDisplayTime();
        get_bannerads();
    }

    /**
     * Gate for loading an interstitial, with side effects: it clears adDisplayFlag, and when it
     * allows an ad after the time check it sets the flag and counts one more ad for this volume.
     */
    private Boolean getInterstitialDisplayStatus() {
        adDisplayFlag = false;
        if (interstitial_timestamp == 0) {
            return true;
        }
        // check for interstitial count per volume and display ad accordingly
        if (interstitial_shown_count >= Viewerlib.getInstance().getInterstitialAdPerVolume()) {
            return false;
        }

        // Compared in seconds. For example, with the last load at 1000, a 120 second gap and now
        // at 1125, 1120 <= 1125, so an ad is allowed.
        long now = (System.currentTimeMillis() / 1000);
        if ((interstitial_timestamp + Viewerlib.getInstance().getInterstitialAdAfterSeconds()) <= now) {
            adDisplayFlag = true;
            interstitial_shown_count += 1;
        }
        return adDisplayFlag;
    }


    /**
     * Banner ads appear only for free volumes, whose price string is exactly "0.00"; old banner
     * views are removed first because onConfigurationChanged calls this again.
     */
    private void get_bannerads() {
        if (_document != null && _document.get_price() != null && _document.get_price().equals("0.00")) {
            r_ad.removeAllViews();
            new MyBannerAd(mContext, r_ad).getBannerAd();
        }
    }

    /**
     * Shows a cancelable "Preparing..." dialog that stays up until the page list broadcast, the
     * list-missing broadcast or a download error dismisses it, then binds the views used by the
     * listeners and receivers.
     */
    private void initialize() {
        _progressdialog = ProgressDialog.show(_instance, "", "Preparing...");
        _progressdialog.setCancelable(true);

        _headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        _fl_main = (FrameLayout) findViewById(R.id.fl_main);

        mTopBarSwitcher = (ViewAnimator) findViewById(R.id.switcher);
        mTopBarSwitcherClip = (ViewAnimator) findViewById(R.id.switcher_clip);

        tv_pdfreadingmode = (TextView) findViewById(R.id.tv_pdfreadingmode);
        _headerBarValue = (TextView) findViewById(R.id.header_bar_value);

        tvDownloadStatus = (TextView) findViewById(R.id.tvDownloadStatus);

        _navLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        _navBarValue = (TextView) findViewById(R.id.navigation_bar_value);
        _navBarImage = (ImageView) findViewById(R.id.iv_navigation_bar_thumb);
        // The seek preview is sized from the helper's thumb width with a 1.25 height ratio; for a
        // width of 160, the height is 200.
        _navBarImage.getLayoutParams().height = (int) (Helper.getThumbWidth(mContext) * 1.25);
        _navBarImage.getLayoutParams().width = Helper.getThumbWidth(mContext);
        _navBarImage.requestLayout();

        fl_navbarroot = (FrameLayout) findViewById(R.id.fl_navbarroot);
        fl_navbarroot.requestLayout();

        ll_options_layout = (LinearLayout) findViewById(R.id.ll_options_layout);
        ll_navigation_values_holder = (LinearLayout) findViewById(R.id.ll_navigation_values_holder);
        navigation_bar_thumb_value = (TextView) findViewById(R.id.navigation_bar_thumb_value);
        tv_pdftoggle = (TextView) findViewById(R.id.tv_pdftoggle);
        btn_browse = (ImageView) findViewById(R.id.btn_browse);
        btn_addtoshelf = (LinearLayout) findViewById(R.id.btn_addtoshelf);
        btn_share = (ImageView) findViewById(R.id.btn_share);

        ll_switch_viewer = (LinearLayout) findViewById(R.id.ll_switch_viewer);
        tv_switch_viewer = (TextView) findViewById(R.id.tv_switch_viewer);

        r_ad = (RelativeLayout) findViewById(R.id.r_ad);
        tv_pdftoggle.setVisibility(View.GONE);
        view_clip = (LinearLayout) findViewById(R.id.view_clip);
        // The switch control stays hidden unless the library enables the HD viewer; its label is
        // set in either case.
        if (Viewerlib.getInstance().getHDViewerEnabled()) {
            ll_switch_viewer.setVisibility(View.VISIBLE);
        }
        tv_switch_viewer.setText("Switch to high quality");


        LinearLayout ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
        ll_problem.setVisibility(View.GONE);

        btn_viewer_type = (ImageView) findViewById(R.id.btn_viewer_type);
        btn_viewer_type.setImageDrawable(_instance.getResources().getDrawable(R.drawable.ic_hd_white_24dp_off));

        ivSwitchViewer = (ImageView) findViewById(R.id.ivSwitchViewer);
        ivSwitchViewer.setImageDrawable(_instance.getResources().getDrawable(R.drawable.ic_hd_white_24dp_off));

        if (!Viewerlib.getInstance().IsShowingHDButton()) {
            btn_viewer_type.setVisibility(View.GONE);
        }

        // The page value label is hidden while offline, matching the touch and seek handlers,
        // which hide it too.
        if (!Helper.isNetworkAvailable(mContext)) {
            _navBarValue.setVisibility(View.GONE);
        } else {
            _navBarValue.setVisibility(View.VISIBLE);
        }
        if (!Viewerlib.getInstance().isEnabledClip()) {
            view_clip.setVisibility(View.GONE);

        }

    }

    /**
     * Shows the page's thumbnail in the seek preview, or a plain white fill when BestFitDelivery
     * returns no bitmap, and updates the preview's page label.
     */
    private void loadNewSeekThumb(int pageNo) {
        Bitmap bitmap = BestFitDelivery.load_thumb(mContext, pageNo);
        if (bitmap != null) {
            _navBarImage.setImageBitmap(bitmap);
        } else {
            _navBarImage.setImageResource(R.color.white);
        }
        navigation_bar_thumb_value.setText(getCurrentProgressValue());

    }

    /**
     * Loads an interstitial only for free volumes; the loaded ad is shown on the next page
     * selection, and the load restarts the time gate.
     */
    private void load_interstitialads() {
        if (_document != null && _document.get_price() != null && _document.get_price().equals("0.00")) {
            _interstitialAd = _MyInterstitialAd.loadInterstitialAd();
            is_Ad_Loaded = true;
            saveDisplayTime();
        }
    }

    private void resetStopwatch() {
        if (stopWatch != null)
            stopWatch.stop();

    }

    private void saveDisplayTime() {
        interstitial_timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Reuses one toast so repeated taps on a locked page do not queue several; it is shown only
     * when not already on screen.
     */
    private void showLockToast() {
        if (_lockToast == null) {
            _lockToast = Toast.makeText(_instance, "Please wait...", Toast.LENGTH_SHORT);
        }

        if (!_lockToast.getView().isShown()) {
            _lockToast.show();
        }

    }

    /**
     * Asks the reader to log in; Login opens the library's login class with request code 1, which
     * onActivityResult handles, and does nothing when offline or when no login class is set.
     */
    private void showLoginDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(
                _instance);
        builder.setTitle("You are not Logged in");
        builder.setMessage("Click to login ")
                .setCancelable(true)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!Helper.isNetworkAvailable(_instance)) {
                            showToast("Sorry, no internet connectivity.");
                        } else if (Viewerlib.getInstance().getLoginClass() != null) {

                            Intent i = new Intent(ImageViewerActivity.this, Viewerlib.getInstance().getLoginClass());
                            startActivityForResult(i, 1);
                            RWViewerLog.i(TAG, "Login Was Clicked");
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RWViewerLog.i(TAG, "Cancel Was Clicked");
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Indefinite snack bar whose Ok closes the viewer; used when the volume cannot be loaded.
     */
    private void showSnackBar(String message) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        };
        Snackbar.make(_fl_main, message, Snackbar.LENGTH_INDEFINITE).setAction("Ok", listener).setActionTextColor(getResources().getColor(R.color.colorPrimary)).show();


    }

    /**
     * Shows the ad from the last load_interstitialads call, if one was returned.
     */
    private void show_interstitialads() {
        if (_interstitialAd != null) {
            _MyInterstitialAd.showInterstitialAd(_interstitialAd);
        }
    }

    /**
     * Sets the current volume's id, title and type in CurrentVolume before the downloader starts,
     * since the downloader works on the current volume. Results come back as broadcasts handled by
     * Broadcast_Best_Fit.
     */
    private void start_download_process(String vol_id, String vol_type) {
        CurrentVolume.SetVolumeId(mContext, vol_id, "", _document.get_titleid(), _document.get_titlename());

        CurrentVolume.setVolumeType(vol_type);
        ContentDownloader contentDownloader = new ContentDownloader(mContext);
        try {
            contentDownloader.download_process_start_SD(_instance);
        } catch (RWException e) {
            RWViewerLog.d(TAG + " RWException :: e.message " + e.getMessage());
            // A start failure dismisses the preparing dialog and offers only to leave, through the
            // snack bar.
            if (_progressdialog.isShowing()) {
                _progressdialog.dismiss();
            }
            showSnackBar("There seems a problem in loading this volume.Please try after some time.");
        }
    }

    /**
     * Sends read mode and login mode events, then a page view named from the viewer, type, title
     * and volume. When the title id is empty, only the volume id and name are used.
     */
    private void track_analytics() {
        Log.d("preview_event image", "is_preview >>" + is_preview);
        String read_mode = is_preview ? "preview" : "full";
        String login_mode = "guest";

        if (userToken != null && !userToken.isEmpty()) {
            login_mode = "loggedin";
        }
        //track read mode analytics
        Helper.AnalyticsEvent(mContext, "read_mode_" + read_mode, "image", "", 0);
        //track log-in mode analytics
        Helper.AnalyticsEvent(mContext, "user_mode_" + login_mode, "image", "", 0);
        String text = "";
        if (_document.get_titleid() != null && !_document.get_titleid().equals("")) {
            text = "ImageViewer" + " : " + this.type + " : " + _document.get_titleid() + " : " + _document.get_titlename() + " : " + _document.get_VID() + " : " + _document.get_name();

        } else {
            text = "ImageViewer" + " : " + _document.get_VID() + " : " + _document.get_name();

        }
        Helper.AnalyticsPage(mContext, text);
    }

    /**
     * Sets the reading mode and the shelf button. Previews hide the button; a logged in reader who
     * is online gets an async check of whether the volume is already on the shelf; otherwise the
     * button, when login is enabled, prompts for login.
     */
    public void ShelfProcess(String readingmode) {
        this.readingmode = readingmode;
        if (is_preview) {
            tv_pdfreadingmode.setVisibility(View.VISIBLE);
            btn_addtoshelf.setVisibility(View.GONE);
            tv_pdftoggle.setVisibility(View.GONE);
        } else {
            // Only a null token skips the check; the token goes into the request path along with
            // the volume id.
            if (userToken != null && Helper.isNetworkAvailable(_instance)) {
                shelfRequestUrl = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/user/shelf/isissueexists/session_key/" + userToken + "/vol_id/" + vol_id;
                checkshelfAscIns = new CheckShelfAsync();
                checkshelfAscIns.execute(shelfRequestUrl);
            } else {
                if(Viewerlib.getInstance().getLoginEnabled()) {
                    btn_addtoshelf.setVisibility(View.VISIBLE);
                }
                btn_addtoshelf.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (Helper.isNetworkAvailable(_instance)) {//Showing login alert Dialog
                            showLoginDialog();
                            showToast("Sorry, you are not logged in.");
                        } else {
                            showToast("Sorry, no internet connectivity.");
                        }
                    }
                });
            }
        }
    }

    /**
     * Failure of the native library lookup sent by process_SO_Download.
     */
    @Override
    public void VError(VolleyError error, String tag) {
        showToast("Failed to load library.Please try later.");
    }

    @Override
    public void VPreExecute() {
    }

    /**
     * Handles the native library lookup. A null response or a false "status" gives a toast;
     * otherwise the "url" in "data" is handed to ViewerClass to download the HD viewer for this
     * volume and page. Parse errors are only logged.
     */
    @Override
    public void VResponse(JSONObject response, String tag) {
        RWViewerLog.d(TAG, "armabi response " + response);
        if (response == null) {
            showToast("Failed to load library.Please try later.");
        } else {
            try {
                JSONObject response_outer = new JSONObject(response.toString());
                if (!Boolean.valueOf((response_outer.getBoolean("status")))) {
                    showToast("Failed to load library.Please try later.");
                } else {
                    JSONObject jsondata = response_outer.getJSONObject("data");
                    ViewerClass.start_jobs_download_HDViewer(jsondata.getString("url"), _document.get_VID(), _document, _currentPageno);

                }
            } catch (Exception e) {
                RWViewerLog.e(TAG, "parseData :: outer exception==" + e.toString());


            }

        }

    }

    /**
     * Opens the clip editor with the rectangle in fractional page coordinates and the user token.
     */
    protected void create_clip(RectF cordinate) {
        Intent intent = new Intent(_instance, CreateClipActivity.class);
        intent.putExtra("userToken", userToken);
        intent.putExtra("cord", cordinate);
        intent.putExtra("viewer_type", "image");
        startActivity(intent);
    }

    /**
     * Seek bar position as a 1-based label; progress 4 on a 20 page volume gives "[ 5/20 ]".
     */
    public String getCurrentProgressValue() {

        return "[ " + String.valueOf(_navBar.getProgress() + 1) + "/" + CurrentVolume.getPageCount() + " ]";

    }

    /**
     * Slides the top bar up by its height and the bottom bar down by its height over 200 ms. Each
     * is made invisible when its animation ends, which is the state toggleToolBars checks.
     */
    void hideButtons() {
        Animation anim2 = new TranslateAnimation(0, 0, 0, -mTopBarSwitcher.getHeight());
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarSwitcher.setVisibility(View.INVISIBLE);
            }

        });
        mTopBarSwitcher.startAnimation(anim2);

        anim2 = new TranslateAnimation(0, 0, 0, _navLayout.getHeight());
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                _navBarValue.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _navLayout.setVisibility(View.INVISIBLE);
            }
        });

        _navLayout.startAnimation(anim2);
    }

    /**
     * Slides the clip bar up out of view and marks it invisible at the end, the state
     * toggleToolBarsClip and onResume check.
     */
    void hideButtonsClip() {
        Animation anim2 = new TranslateAnimation(0, 0, 0, -mTopBarSwitcherClip.getHeight());
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarSwitcherClip.setVisibility(View.INVISIBLE);
            }

        });
        mTopBarSwitcherClip.startAnimation(anim2);


    }

    /**
     * Inflates the crop overlay once per clip session; an existing view is kept. It goes in at
     * index 1 of the main frame, above the frame's first child.
     */
    protected void initializeCropImage() {
        RWViewerLog.d(TAG, "initializiing crop image");
        if (cropImageView != null) {
            RWViewerLog.d(TAG, "crop image view already added.returning");
            return;
        }
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View viewUser = inflater.inflate(R.layout.cropimageview, null);
        cropImageView = (CropImageView) viewUser.findViewById(R.id.CropImageView);
        if (_fl_main != null) {
            RWViewerLog.d(TAG, "adding crop image view ");
            _fl_main.addView(cropImageView, 1);
        } else {
            RWViewerLog.d(TAG, "crop image view parent null");
        }
    }

    /**
     * Result of the login screen opened with request code 1; after a successful login with a
     * token, the shelf button adds to the shelf instead of asking for login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                userToken = Helper.getRWToken(mContext);
                if (userToken != null) {
                    RWViewerLog.d(TAG, "onActivityResult :: user found......");
                    btn_addtoshelf.setOnClickListener(addToShelfListener);

                } else {
                    RWViewerLog.d(TAG, "onActivityResult :: user not found......");
                }
            } else {
                RWViewerLog.d(TAG, "onActivityResult :: incorrect result......");

            }
        }
    }

    /**
     * The first back press with the bars up only closes the options panel. Otherwise it sets the
     * result, cancels the shelf task, stops ad loading when an ad was allowed, broadcasts content
     * cancellation and tears down before leaving.
     */
    @Override
    public void onBackPressed() {
        RWViewerLog.d(TAG, "onBackPressed Called");
        if (ll_options_layout.getVisibility() == View.VISIBLE && mTopBarSwitcher.getVisibility() == View.VISIBLE) {
            ll_options_layout.setVisibility(View.GONE);
            return;
        }
        if(commentflag){
            setResult(RESULT_OK, new Intent());
        }else{
        setResult(RESULT_CANCELED, new Intent());}
        if (shelfAscIns != null)
            shelfAscIns.cancel(true);
        if (_MyInterstitialAd != null && adDisplayFlag)
            _MyInterstitialAd.StoploadingAd();
        Intent intent = new Intent();
        intent.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT);
        sendBroadcast(intent);
        doDestroy();
        super.onBackPressed();
    }

    /**
     * Refreshes the pages for the new size and reloads the banner, which get_bannerads clears
     * first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPagesAdapter != null) {
            mPagesAdapter.notifyDataSetChanged();
        }

        get_bannerads();
    }

    /**
     * Content download starts at once below API 23 or when write permission is already held;
     * otherwise it waits for request 101. The stopwatch is created after doOnCreate, so the first
     * timing only starts on a page scroll.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate();
        if (android.os.Build.VERSION.SDK_INT > 22) {
            if (!Helper.checkIfAlreadyhaveWritePermission(this)) {

                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, 101);

            } else {
                start_download_process(vol_id, type);

            }
        } else {
            start_download_process(vol_id, type);

        }
        stopWatch = new MyStopwatch();
    }


    /**
     * Used as a menu key hook: it shows the bars with the options panel when they are hidden, or
     * toggles the panel. Returning false means no system menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mTopBarSwitcher.getVisibility() == View.INVISIBLE) {
            showButtons();
            ll_options_layout.setVisibility(View.VISIBLE);
            return false;

        } else {
            if (ll_options_layout.getVisibility() == View.GONE)
                ll_options_layout.setVisibility(View.VISIBLE);
            else
                ll_options_layout.setVisibility(View.GONE);
            return false;
        }


    }

    @Override
    public void onDestroy() {
        doDestroy();
        // Restarts the library's background jobs after teardown.
        ViewerClass.reStart_jobs();
        super.onDestroy();
    }

    /**
     * Request 101 comes from onCreate; with storage granted the download starts, and with storage
     * denied the viewer closes, since it cannot load the volume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    RWViewerLog.d(TAG, "permission granted");
                    start_download_process(vol_id, type);

                } else {
                    RWViewerLog.d(TAG, "permission denied");
                    finish();
                }
                return;
            }


            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * When returning with the clip bar still showing, as after CreateClipActivity, the clip mode
     * is closed and the main bars come back. This relies on cropImageView having been created by
     * the clip start that showed that bar.
     */
    @Override
    public void onResume() {
        RWViewerLog.d(TAG, " onResume");
            super.onResume();
        if (mTopBarSwitcherClip.getVisibility() == View.VISIBLE) {
            hideButtonsClip();
            cropImageView.setVisibility(View.GONE);
            showButtons();
            showPageNavigationBar();
            showHeaderBar();
        }
        if (ll_options_layout.getVisibility() == View.VISIBLE) {
            ll_options_layout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        if (userToken != null) {
            if (!Helper.isNetworkAvailable(_instance)) {
            }
        }
    }

    public void openGallery(ArrayList<String> images) {
        Intent intent = new Intent(mContext, RWGalleryActivity.class);
        intent.putStringArrayListExtra("images_list", images);
        startActivity(intent);
    }

    public void openURIUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void openUploadPluginUrl(String fullpath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(fullpath), "video/*");
        this.startActivity(intent);
    }

    /**
     * Plays a YouTube link in a borderless dialog. A link with no extractable id does nothing. The
     * player observes the activity lifecycle, loads the video from 0 seconds once ready, and is
     * released when the dialog is dismissed.
     */
    public void openYouTubeUrl(String url) {
        String youtubeId = Helper.extractYTId(url);
        if (youtubeId != null && !youtubeId.isEmpty()) {
            final Dialog builder = new Dialog(_instance);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.yt_player_dialog);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            YouTubePlayerView youTubePlayerView = (YouTubePlayerView) builder.findViewById(R.id.youtube_player_view);
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(youtubeId, 0);
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    if (youTubePlayerView != null) {
                        youTubePlayerView.release();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Asks the backend which native library suits this device. It sends the os.arch value and the
     * device's ABI list joined with commas, for example architecture aarch64 and abis
     * arm64-v8a,armeabi-v7a. Above API 21 the full SUPPORTED_ABIS list is sent; older devices send
     * CPU_ABI and CPU_ABI2.
     */
    public void process_SO_Download() {
        String arch_for_so = System.getProperty("os.arch");
        RWViewerLog.d("armabi arch_for_so", ">>" + arch_for_so);
        List<String> abis = new ArrayList<>();
        if (Build.VERSION.SDK_INT > 21) {
            for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                abis.add(Build.SUPPORTED_ABIS[i]);
            }
        } else {
            RWViewerLog.d("armabi", "less than 21 APIS");
            abis.add(Build.CPU_ABI);
            abis.add(Build.CPU_ABI2);
        }
        RWViewerLog.d("armabi", TextUtils.join(",", abis));
        String url = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/androidlookup/architecture/" + arch_for_so + "/abis/" + TextUtils.join(",", abis);
        RWViewerLog.d("armabi", "url " + url);
        // This activity is the Volley mediator, so the answer comes back to VResponse or VError.
        MyVolley myVolley = new MyVolley(mContext, ImageViewerActivity.this);
        myVolley.getCachedJsonObject(url, Boolean.TRUE, TAG_LOAD_SO_PATH);
    }

    /**
     * Builds the adapter only once a non-empty page list exists; later calls only refresh it.
     * Either way the pager then scrolls smoothly to _currentPageno - 1, which fires
     * onPageSelected.
     */
    public void resetPages() {
        if (mPagesAdapter == null) {
            if (null != CurrentVolume.getPageMetaList() && CurrentVolume.getPageMetaList().size() > 0) {
                mPagesAdapter = new ImageViewerAdapter(_instance, CurrentVolume.getPageMetaList());
                ViewPages.setAdapter(mPagesAdapter);
            }
        } else {
            mPagesAdapter.notifyDataSetChanged();
        }
        ViewPages.setCurrentItem(_currentPageno - 1, true);//true for smooth scroll
    }

    public void setCurrentPage(int page) {
        _currentPageno = page;
    }

    /**
     * Copies the visible bounds and size into static ZoomData fields.
     */
    public void setzoomdetails(Rect bounds, int width, int height) {
        ZoomData.left = bounds.left;
        ZoomData.top = bounds.top;
        ZoomData.width = width;
        ZoomData.height = height;

    }

    /**
     * method to share a particular content via available options.
     */
    public void share() {
        RWViewerLog.d("skype share ", "share start");
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);

        email.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));

        email.putExtra(android.content.Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);

        email.setType("message/rfc822");
        PackageManager pm = this.getPackageManager();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(email, SHARE_POPUP_HEADING);

        // Handlers of plain-text sends give the candidate packages; they are matched by package
        // name substrings.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        RWViewerLog.d("skype share", "share pkg loop start");

        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // If any Skype package handles text, the whole chooser is replaced by a plain-text
            // share. It returns before the share texts are cleared, because shareViaSkype still
            // reads SHARE_SMS_TEXT.
            if (packageName.contains("skype")) {
                RWViewerLog.d("skype share", "share call to shareViaSkype");
                shareViaSkype();
                return;
            } else if (packageName.contains("android.email")) {
                email.setPackage(packageName);

            } else if (packageName.contains("twitter") || packageName.contains("facebook")
                    || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_TWITTER_TEXT);

                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_FACEBOOK_TEXT);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
                } else if (packageName.contains("whatsapp")) {

                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));

                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);

                    intent.setType("message/rfc822");
                }
                // Each extra choice keeps the app's own label and icon in the chooser.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        RWViewerLog.d("skype share", "loop ends");

        // Cleared here so stale text is never reused; the share button fills the fields again
        // before every call.
        SHARE_SMS_TEXT = "";
        SHARE_FACEBOOK_TEXT = "";
        SHARE_TWITTER_TEXT = "";
        SHARE_MAIL_TEXT = "";
        SHARE_MAIL_SUBJECT = "";
        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        startActivity(openInChooser);
    }

    /**
     * Shares the SMS text through a plain chooser. Starting from the application context requires
     * FLAG_ACTIVITY_NEW_TASK on both intents.
     */
    public void shareViaSkype() {
        RWViewerLog.d("skype share", "shareViaSkype start");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);

        Intent openInChooser = Intent.createChooser(sendIntent, "Share via");
        openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getApplicationContext().startActivity(openInChooser);
        RWViewerLog.d("skype share", "shareViaSkype end");
    }

    /**
     * Slides both bars back in over 200 ms, making each visible when its animation starts, shows
     * the page value label when the bottom bar lands, and closes the options panel.
     */
    void showButtons() {
        Animation anim2;
        anim2 = new TranslateAnimation(0, 0, -mTopBarSwitcher.getHeight(), 0);
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTopBarSwitcher.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        mTopBarSwitcher.startAnimation(anim2);
        anim2 = new TranslateAnimation(0, 0, _navLayout.getHeight(), 0);
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                _navLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _navBarValue.setVisibility(View.VISIBLE);
            }
        });

        _navLayout.startAnimation(anim2);
        if (ll_options_layout.getVisibility() == View.VISIBLE) {
            ll_options_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the clip bar down into view and makes it visible at animation start.
     */
    void showButtonsClip() {
        Animation anim2;
        anim2 = new TranslateAnimation(0, 0, -mTopBarSwitcherClip.getHeight(), 0);
        anim2.setDuration(200);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTopBarSwitcherClip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        mTopBarSwitcherClip.startAnimation(anim2);
    }

    /**
     * Shown when the library download finishes. Switch to HD opens PdfViewerActivity with only the
     * volume id and HD type, without the document or page, and closes this viewer.
     */
    public void showOptionToOpenHD() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                mContext);
        builder.setTitle("");
        builder.setMessage("HD support enabled")
                .setPositiveButton("Switch to HD", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(mContext, PdfViewerActivity.class);
                        intent.putExtra("volume_id", _document.get_VID());
                        intent.putExtra("viewer_type", "HD");
                        mContext.startActivity(intent);
                        _instance.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Refreshes the bar only when the page count is known and the current page lies within it,
     * e.g. page 3 of 0 pages is skipped.
     */
    public void showPageNavigationBar() {
        if (CurrentVolume.getPageCount() > 0 && CurrentVolume.getPageCount() >= _currentPageno)
            updatePageNavigationBar();

    }

    /**
     * One shared toast whose text is replaced on each call; it is shown again only when not
     * already on screen.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(_instance, msg, Toast.LENGTH_SHORT);

        }
        if (toast != null) {
            toast.setText(msg);
        }
        if (!toast.getView().isShown()) {
            toast.show();
        }
    }

    /**
     * The bottom bar's visibility decides the direction: visible bars are hidden, hidden bars are
     * shown and refreshed.
     */
    public void toggleToolBars() {
        if (_navLayout.getVisibility() == View.VISIBLE) {
            hideButtons();
        } else {
            showButtons();
            showPageNavigationBar();
            showHeaderBar();
        }
    }

    /**
     * Flips the clip bar using its own visibility, apart from the main bars.
     */
    public void toggleToolBarsClip() {
        if (mTopBarSwitcherClip.getVisibility() == View.VISIBLE) {
            hideButtonsClip();
        } else {
            showButtonsClip();
        }
    }

    /**
     * With 20 pages the bar runs 0 to 19, and page 5 sits at progress 4; setting progress also
     * refreshes the preview through onProgressChanged.
     */
    public void updatePageNavigationBar() {
        _navBar.setMax(CurrentVolume.getPageCount() - 1);
        _navBar.setProgress(_currentPageno - 1);
        _navBarValue.setText(getCurrentProgressValue());
    }

    public void showHeaderBar(){
    }

    /**
     * Handles plugin clicks: a "link" click jumps to the page in "pvloadPageValue" and toggles the
     * bars. Any failure, such as missing extras or a missing click type, is swallowed.
     */
    public class BoradcastLoadPluginView extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            try {
                String clickType = extras.getString("click_type");
                if (clickType.equalsIgnoreCase("link")) {
                    _currentPageno = extras.getInt("pvloadPageValue");
                    RWViewerLog.d(TAG, " checkPluginClick >>> BoradcastLoadPluginView _currentPageno==" + _currentPageno);
                    resetPages();
                    toggleToolBars();
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * One class for several actions, told apart by the intent's action: page list ready, toggle
     * bars, list not available, and native library downloaded.
     */
    public class Broadcast_Best_Fit extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            int pageno = intent.getIntExtra("pagenum", 0);
            RWViewerLog.d(TAG + " Broadcast_Best_Fit() braodcast onReceive for pagenum>>>" + intent.getAction() + ">>>>>>" + pageno);

            // The page list is ready: the preparing dialog closes, pages are built when the list
            // is non-empty, and the header shows the title. The HD offer appears only when the HD
            // viewer is enabled, the intent allowed it and the library is not yet present.
            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE)) {
                if (_progressdialog.isShowing()) {
                    _progressdialog.dismiss();
                }

                if (null != CurrentVolume.getPageMetaList() && CurrentVolume.getPageMetaList().size() > 0) {
                    resetPages();
                    toggleToolBars();
                }
                _headerBarValue.setText(_document.get_titlename());
                tvDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setText("Reading in light version");
                RWViewerLog.d("show_HD_switch_dialog 2 ", "" + show_HD_switch_dialog);
                if (Viewerlib.getInstance().getHDViewerEnabled() && show_HD_switch_dialog && !Viewerlib.getInstance().isSoExists()) {
                    AskForHDSwitch();
                }
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR)) {
                toggleToolBars();

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE)) {
                RWViewerLog.d(TAG, " VIEWER_LIST_NOT_AVAILABLE broadcast receive ");
                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("Sorry, no internet connectivity.");
                    toggleToolBars();
                    _headerBarValue.setText("No Network");
                }
                if (_progressdialog.isShowing()) {
                    RWViewerLog.d(TAG, " VIEWER_LIST_NOT_AVAILABLE removing dialog ");
                    _progressdialog.dismiss();
                }
                showSnackBar("There seems a problem in loading this volume.Please try after some time.");
            }
            else if (intent.getAction().equals("com.android.viewerlib.broadcasts.SODownloadedReceiver")) {
                showOptionToOpenHD();
            }
        }
    }

    /**
     * Posts the volume id to the shelf endpoint. params[0] is the URL and params[1] the request
     * name, and only "addtoshelf" is acted on. A JSON "status" of true marks success; a parse
     * error leaves the flag false, which reports failure.
     */
    private class ShelfDataAsync extends AsyncTask<String, Void, Void> {


        String request;
        boolean checkmyshelf;

        public ShelfDataAsync() {
            super();
            checkmyshelf = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            request = params[1];
            List<NameValuePair> vals = new ArrayList<NameValuePair>(1);
            vals.add(new BasicNameValuePair("vol_id", vol_id));
            String jstring = Download.postHttpResponse(params[0], vals);
            RWViewerLog.e(TAG, "ShelfDataAsync ::jstring====" + jstring);
            try {
                JSONObject outer = new JSONObject(jstring);
                if (outer.getBoolean("status")) {
                    if (request.equalsIgnoreCase("addtoshelf")) {
                        checkmyshelf = true;

                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (request.equalsIgnoreCase("addtoshelf")) {
                if (checkmyshelf) {
                    btn_addtoshelf.setVisibility(View.GONE);
                    RWViewerLog.i(TAG, "Added to shelf :: removing visibility");
                    Toast.makeText(_instance, "Successfully Added in Shelf.", Toast.LENGTH_SHORT).show();
                    String text = " " + vol_id + " : " + _document.get_name();
                    Helper.AnalyticsEvent(mContext, "addtoshelf", text, "ImageViewerActivity", 0);
                } else {
                    Toast.makeText(_instance, "Failed to Add in Shelf.", Toast.LENGTH_SHORT).show();

                }
            }

        }


    }
    /**
     * Asks whether the volume is already on the shelf; only {"status": true, "data": {"result":
     * true}} counts as yes. A null body, missing keys or any exception leave the answer no, which
     * shows the add button (when login is enabled) and binds addToShelfListener.
     */
    private class CheckShelfAsync extends AsyncTask<String, Void, Void> {


        boolean checkmyshelf;

        public CheckShelfAsync() {
            super();
            checkmyshelf = false;
        }

        @Override
        protected Void doInBackground(String... params) {
            String jstring = Download.getHttpResponse(params[0]);
            try {
                if (jstring != null) {
                    JSONObject outer = new JSONObject(jstring);
                    if (outer.has("status") && outer.getBoolean("status")) {
                        if (outer.has("data")) {
                            JSONObject data = outer.getJSONObject("data");
                            if (data.has("result") && data.getBoolean("result")) {
                                checkmyshelf = true;
                            }
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            RWViewerLog.d(TAG, "ShelfDataAsync : onPostExecute:: checkmyshelf==" + checkmyshelf);
            if (!checkmyshelf) {
                if(Viewerlib.getInstance().getLoginEnabled()) {
                    btn_addtoshelf.setVisibility(View.VISIBLE);
                }
                btn_addtoshelf.setOnClickListener(addToShelfListener);
            } else {
                btn_addtoshelf.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Confirms before adding. The button labelled "Yes" posts the volume to the add-free-issue
     * endpoint with the user token through ShelfDataAsync, and "No" only closes the dialog.
     */
    View.OnClickListener addToShelfListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(ImageViewerActivity.this);
            alertbuilder.setTitle("Add to Shelf ");
            alertbuilder.setMessage("Do you want to add this content to your Shelf ?");
            alertbuilder.setCancelable(true);
            alertbuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int id) {
                    shelfRequestUrl = APIURLHelper.getAPIBaseURLForPostReq() + "v1/user/shelf/addfreeissuetoshelf/session_key/" + userToken;
                    new ShelfDataAsync().execute(shelfRequestUrl, "addtoshelf");

                }
            });

            alertbuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,
                                    int id) {

                }
            });
            AlertDialog alert = alertbuilder.create();
            alert.show();
        }
    };

}
