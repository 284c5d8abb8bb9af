/*
 * Shows one volume in the high-definition page viewer. It finds the volume's Document in the
 * last-read list, then in the local download table, and failing both requests it from the server.
 * With the Document in hand it either hands off to ImageViewerActivity or starts the background
 * page download and shows pages in a ViewPager fed by PagesAdapter. Download progress arrives as
 * broadcasts handled by Broadcast_Best_Fit, which records available page numbers in
 * best_fit_generated_hash and drives the header status, retries and pager refresh. Swipes,
 * seek-bar drags and plugin link clicks all move _currentPageno, while onPageSelected handles
 * reading time, read marks and interstitial ads. Exit paths unregister receivers through
 * doDestroy, clear CurrentVolume._viewerActivityopened and restart or stop the download jobs.
 */
package com.android.viewerlib.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import android.database.Cursor;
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
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.clips.Clip;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.core.Publication;
import com.android.viewerlib.core.PublicationLoader;
import com.android.viewerlib.coredownloader.Download;
import com.android.viewerlib.coredownloader.iVolleyDataMediator;
import com.android.viewerlib.downloadmanager.BestFitDownloader;
import com.android.viewerlib.downloadmanager.BestFitGenerator;
import com.android.viewerlib.downloadmanager.ContentCleaner;
import com.android.viewerlib.downloadmanager.PdfDownloader;
import com.android.viewerlib.downloadmanager.PdfLoader;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.general.BestFitDelivery;
import com.android.viewerlib.general.HQDelivery;
import com.android.viewerlib.general.PagesAdapter;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.helper.MyStopwatch;
import com.android.viewerlib.lastreads.LastReadDeleteService;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.Notification;
import com.android.viewerlib.utility.Document;
import com.android.viewerlib.utility.EasyRatingDialog;
import com.android.viewerlib.utility.MyBannerAd;
import com.android.viewerlib.utility.MyInterstitialAd;
import com.android.viewerlib.utility.RWBroadcastReceiver;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.ViewerClass;
import com.android.viewerlib.utility.VolumeReadTracker;
import com.android.viewerlib.utility.ZoomData;
import com.android.viewerlib.views.DialogViewerFeedback;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.quarifen.epaper.Servers;

/**
 * The volley interfaces receive the result of the request made in load_volume through VResponse,
 * VError and VPreExecute. The feedback listener interface only dismisses mDialogChooser on either
 * choice.
 */
public class PdfViewerActivity extends AppCompatActivity implements iMyVolleyMediator, DialogViewerFeedback.OnFragmentInteractionListener, iVolleyDataMediator {

    /**
     * Delay in milliseconds, 180000 ms being three minutes, before disconnectCallback lets the
     * screen sleep again. onResume restarts the count through resetDisconnectTimer.
     */
    public static final long DISCONNECT_TIMEOUT = 180000;
    /**
     * Tag given to the volley request in load_volume, so that special_unregister can cancel a
     * request still pending when the activity is destroyed.
     */
    private static final String TAG_LOAD_VOLUME = "loadvol.volley.tag";
    /**
     * Static and shared by all instances. It is set to 1 on create, to the one-based page number
     * on each page selection, and to -1 in doDestroy.
     */
    public static int displayposition;
    /**
     * Set to this activity in doOnCreate. Because it is static, it keeps the most recently created
     * instance.
     */
    private static Context alertContext;
    private final String TAG = "PdfViewerActivity";
    /**
     * Set to true only when the toggle label resumes the page download. Nothing in this class
     * resets it.
     */
    public boolean isResume;
    /**
     * Set to this in doOnCreate and used as the Context inside anonymous listeners, where plain
     * this would be the listener.
     */
    PdfViewerActivity _instance;
    private TextView _headerBarValue;
    private SeekBar _navBar;
    private TextView _navBarValue;
    private ImageView _navBarImage;
    private Document _document;
    private VolumeReadTracker _volReadTracker;
    private ProgressDialog _progressdialog;
    private ViewAnimator mTopBarSwitcher;
    private ViewAnimator mTopBarSwitcherClip;
    private Animation anim;
    private RelativeLayout _navLayout;
    private FrameLayout _fl_main, fl_navbarroot;
    private Toast _lockToast;
    /**
     * All of these are instances of the one receiver class, which branches on the intent action.
     * Separate instances let each filter be registered and unregistered on its own. The two
     * deleted-page receivers are created in doOnCreate rather than in broadcast_register, so
     * doDestroy leaves them registered.
     */
    private Broadcast_Best_Fit Broadcast_Best_Fit, Broadcast_PdfList_size_available, Broadcast_toggle, Broadcast_Pdf_download_error, Broadcast_List_not_available, Broadcast_bitmap_error, Broadcast_Process_Shelf, Broadcast_download_inititated, Broadcast_network_slow, Broadcast_Single_pdf_deleted, Broadcast_all_pdf_deleted;
    private BoradcastLoadPluginView Broadcast_loadPluginView;
    private TextView tv_pdfreadingmode, tvDownloadStatus;
    private Context mContext;
    /**
     * Created lazily by resetPages and kept for the activity's lifetime. Only the handlers that
     * switch to the light viewer set it to null, just before finishing.
     */
    private PagesAdapter mPagesAdapter = null;
    private TextView navigation_bar_thumb_value, tv_pdftoggle;
    private LinearLayout ll_switch_viewer, ll_navigation_values_holder, ll_problem, btn_addtoshelf, ll_options_layout, view_clip, view_sections;
    private RelativeLayout r_ad;
    private ImageView btn_browse, btn_share, btn_viewer_type, intitiate_clip;
    private EasyRatingDialog easyRatingDialog;
    private PdfDownloader pdfDownloader;
    private MyStopwatch stopWatch;
    private String read_mode_analytics;
    /**
     * viewer_type starts at "HD" but is overwritten by the launching extra, which may be null.
     * readingmode comes from the VIEWER_PROCESS_SHELF broadcast, and the value "s" marks the mode
     * that suppresses read marks, the rating prompt and the shelf button.
     */
    private String volume_id, viewer_type = "HD", vol_name, vol_image, type, feedback_text, userToken, shelfRequestUrl, device_data, user_data, readingmode;
    /**
     * _currentPageno is one-based, and the ViewPager and seek bar positions are this value minus
     * one. _image_viewer_last_read_page_no holds the page handed over by the other viewer, where 0
     * means none was given.
     */
    private int _image_viewer_last_read_page_no, lastreadpageno, _currentPageno = 1, downloadedPages;
    private ViewPager ViewPages;
    private ArrayList<Pdf> pdfList;
    private ShelfDataAsync shelfAscIns;
    private CheckShelfAsync checkshelfAscIns;
    private CurrentPageDownloaderAsync _currentPageDownload;
    /**
     * While this equals "UnLock", swipes and seek-bar jumps are allowed. Any other value blocks
     * both and shows the "Please wait..." toast instead.
     */
    String PDFRENDER = "UnLock";
    /**
     * commentflag decides whether onBackPressed reports RESULT_OK or RESULT_CANCELED.
     * adDisplayFlag records whether the last display check passed, and onBackPressed then stops
     * any ad still loading.
     */
    private boolean commentflag = false, adDisplayFlag = true;
    /**
     * Time in whole seconds since the epoch at which an interstitial was last loaded or the
     * activity was created. The value 0 means it was never set.
     */
    private long interstitial_timestamp = 0;
    private CropImageView cropImageView;
    private LayoutInflater inflater;
    private Toast toast;
    public int error_page_count = 0;
    /**
     * best_fit_generated_hash maps each page number whose best-fit image exists to itself, so its
     * size is the count of available pages. retry_best_fit_hash maps a page number to how many
     * regeneration attempts have been queued for it.
     */
    private HashMap<Integer, Integer> best_fit_generated_hash = new HashMap<Integer, Integer>(), retry_best_fit_hash = new HashMap<Integer, Integer>();
    private final int RETRY_BEST_FIT_COUNT = 3;
    private boolean rate_us = true;
    private String SHARE_POPUP_HEADING = "Share Via", SHARE_SMS_TEXT = "", SHARE_MAIL_SUBJECT, SHARE_MAIL_TEXT, SHARE_FACEBOOK_TEXT, SHARE_TWITTER_TEXT;
    /**
     * True when the launching intent's readingmode extra is "preview". A preview volume is sent
     * straight to the light viewer from start_process.
     */
    private boolean is_preview = false;
    /**
     * Number of interstitial displays approved by getInterstitialDisplayStatus, compared against
     * the per-volume limit in Viewerlib.
     */
    private int interstitial_shown_count = 0;
    /**
     * Set when the swipe threshold has been met. The next page selection, with page_swipe_count at
     * 1, shows the ad.
     */
    private boolean is_Ad_Loaded = false;
    private InterstitialAd _interstitialAd = null;
    private MyInterstitialAd _MyInterstitialAd;


    private DialogViewerFeedback mDialogChooser;

    /**
     * _prevPageNoForTrack is the page whose reading time the stopwatch measures. page_swipe_count
     * counts page selections since the last threshold reset.
     */
    private int _prevPageNoForTrack = 1, page_swipe_count = 0;


    /**
     * Used only as a timer for disconnectCallback through postDelayed, so incoming messages are
     * ignored. Being a field, it binds to the looper of the thread that constructs the activity.
     */
    private Handler disconnectHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Dropping FLAG_KEEP_SCREEN_ON lets the display sleep again once the reader has been idle for
     * DISCONNECT_TIMEOUT.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // Perform any required operation on disconnect
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };
    /**
     * Becomes true once the stopwatch has been restarted for the page being scrolled to, so
     * further scroll callbacks do not restart it. onPageSelected clears it again.
     */
    private boolean eventLoggedForPage=false;

    // "Yes" sits on the negative button and "No" on the positive one
    View.OnClickListener addToShelfListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PdfViewerActivity.this);
            builder.setTitle("Add to Shelf ");
            builder.setMessage("Do you want to add this content to your Shelf ?");
            builder.setCancelable(true);
            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The token is read again because the user may have logged in after the
                    // activity started. The "addtoshelf" label passed as the second parameter is
                    // what ShelfDataAsync.onPostExecute checks before hiding the button.
                    userToken = Helper.getRWToken(mContext);
                    shelfRequestUrl = APIURLHelper.getAPIBaseURLForPostReq() + "v1/user/shelf/addfreeissuetoshelf";
                    new ShelfDataAsync().execute(shelfRequestUrl, "addtoshelf");
                }
            });
            builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };

    /**
     * Reached from onBackPressed when the download table says fewer pages are stored than the
     * volume has. The user can either let the download carry on with a notification, or stop it
     * and have the volume marked processed.
     */
    private void AskforBackgroundDownloading() {
        AlertDialog ask_dialog = new AlertDialog.Builder(this).
                setTitle("Download volume in background?").
                setMessage("Proceed to download this " + type + " in background?").
                setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Proceed path: the activity is marked closed and its receivers released
                        // before the download service is told to notify. This way later progress
                        // goes to the notification rather than to this screen.
                        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());
                        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: OK :: CurrentVolume._viewerActivityopened settting to false");
                        CurrentVolume._viewerActivityopened = false;
                        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: OK :: vol_id " + CurrentVolume.getVolumeId());
                        PdfViewerActivity.this.doDestroy();
                        new DBDownloadService().markNoti(CurrentVolume.getVolumeId(), true);
                        Notification.getInstance().processNotification(mContext, 0, 0);
                        // When every page is already generated, for example 24 entries in
                        // best_fit_generated_hash for a 24-page volume, the notification is pushed
                        // straight to 100 of 24 and the queued jobs are restarted.
                        if (best_fit_generated_hash.size() == CurrentVolume.getPageCount()) {
                            Notification.getInstance().processNotification(mContext, 100, CurrentVolume.getPageCount());
                            RWViewerLog.d(TAG, "AskforBackgroundDownloading :: OK :: Re-Starting job and finisihing activity as all page downloaded already");
                            ViewerClass.reStart_jobs();
                        }

                        // The download can only continue when a network is present, so the user is
                        // warned while the activity still finishes.
                        if (!Helper.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                        }
                        Helper.AnalyticsEvent(mContext, "download-backpressed-yes", "clicked", "PdfViewerActivity", 0);
                        finish();


                    }
                }).
                setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel path. The retry counter and the CurrentVolume callback are
                        // cleared before cancelDownload, so no retry restarts the download for
                        // this volume.
                        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: NO :: vol_id " + CurrentVolume.getVolumeId());
                        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: NO :: CurrentVolume._viewerActivityopened settting to false");
                        Helper.AnalyticsEvent(mContext, "download-backpressed-no", "clicked", "PdfViewerActivity", 0);
                        RWBroadcastReceiver.downloadserviceRetryCount = 0;
                        CurrentVolume.removeCallBack();
                        PdfViewerActivity.this.doDestroy();
                        cancelDownload();
                    }
                }).
                create();
        ask_dialog.show();
    }

    /**
     * Must run after initialize, because it dereferences the progress dialog and the views that
     * initialize looked up. It also looks up the clip, seek-bar and pager views itself.
     */
    private void attachListeners() {


        // The "Preparing..." dialog cannot be cancelled by touch. A Back key press is forwarded to
        // onBackPressed so the user can still leave through the normal exit flow, and returning
        // false leaves the key unconsumed.
        _progressdialog.setCancelable(false);
        _progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                _instance.onBackPressed();
            }
        });

        _progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    _instance.onBackPressed();
                }
                return false;
            }
        });
        // Switching to the light viewer first broadcasts cancellation of the content script and
        // the PDF download, then starts ImageViewerActivity at the same page and finishes. The
        // same sequence is repeated for btn_viewer_type and for the slow-network snackbar action.
        ll_switch_viewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline warning is skipped for preview volumes, because start_process
                // switches those automatically.
                if(!is_preview)
                    Toast.makeText(_instance, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                //Cancel explecitely
                Intent intent = new Intent();
                intent.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT);
                sendBroadcast(intent);
                //Cancel download
                Intent intent1 = new Intent();
                intent1.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT);
                mContext.sendBroadcast(intent1);
                // show_HD_switch_dialog is passed as false. _volReadTracker is only non-null when
                // the volume was parsed from the server response.
                Intent i = new Intent(_instance, ImageViewerActivity.class);
                i.putExtra("document", _document);
                i.putExtra("current_page_no", _currentPageno);
                i.putExtra("is_preview",is_preview);
                i.putExtra("show_HD_switch_dialog",false);
                i.putExtra("volReadTracker", _volReadTracker);
                startActivity(i);
                // The adapter reference and the page views are dropped before finish, so no page
                // view keeps rendering while the activity closes.
                mPagesAdapter = null;
                _fl_main.removeAllViews();
                finish();
            }
        });

        btn_viewer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_preview)
                    Toast.makeText(_instance, "Pages will not be downloaded for offline reading in light version ", Toast.LENGTH_LONG).show();
                //Cancel explecitely
                Intent intent = new Intent();
                intent.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT);
                sendBroadcast(intent);
                //Cancel download
                Intent intent1 = new Intent();
                intent1.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT);
                mContext.sendBroadcast(intent1);
                Intent i = new Intent(_instance, ImageViewerActivity.class);
                i.putExtra("document", _document);
                i.putExtra("current_page_no", _currentPageno);
                i.putExtra("is_preview",is_preview);
                i.putExtra("show_HD_switch_dialog",false);
                i.putExtra("volReadTracker", _volReadTracker);
                startActivity(i);
                mPagesAdapter = null;
                _fl_main.removeAllViews();
                finish();
            }
        });

        // Toggles the options panel. onBackPressed and showButtons also hide this panel.
        btn_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_options_layout.getVisibility() == View.GONE)
                    ll_options_layout.setVisibility(View.VISIBLE);
                else
                    ll_options_layout.setVisibility(View.GONE);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String act_url;
                // The shared link uses the configured e-paper URL plus the volume id when one is
                // set, and otherwise a fixed address built from the title id.
                if(Viewerlib.getInstance().getEpaperURL()==null)
                    act_url = "https://www.viewer.example/goto/t/" + _document.get_titleid();
                else
                    act_url = Viewerlib.getInstance().getEpaperURL()+"r/" + _document.get_VID();
                String app_url = "https://play.google.com/store/apps/details?id=" + getPackageName();

                // The SMS and mail bodies use the same text. share() reads these fields and then
                // resets them to empty strings, so they are rebuilt on every tap.
                SHARE_SMS_TEXT = SHARE_MAIL_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " on " + act_url + " Download now ! " + app_url;
                SHARE_MAIL_SUBJECT = "Read " + _document.get_titlename() + " " + _document.get_type();
                SHARE_TWITTER_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " on @viewerapp " + act_url + " " + app_url;
                SHARE_FACEBOOK_TEXT = "Read " + _document.get_titlename() + " " + _document.get_type() + " " + act_url;
                RWViewerLog.d("skype share ", "btn_share onclick call to share");
                share();
                String action_label = _document.get_titlename() + " : " + _document.get_name();
                Helper.AnalyticsEvent(mContext, "Share", action_label, "PdfViewerActivity", 0);
            }
        });

        // Opens the clip list for the current volume id.
        view_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(_instance, ClipsActivity.class);
                i.putExtra("v_id", volume_id);
                startActivity(i);
            }
        });

        view_sections.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSectionsDialog();
            }
        });

        // Clears any zoom patch recorded for an earlier page or session. Without this, create_clip
        // would map the crop rectangle through a stale patch.
        Clip.INSTANCE.setPatchArea(null);
        Clip.INSTANCE.setMPatchViewSize(null);

        // At this point the crop view comes from the activity layout. After disableClip nulls it,
        // initializeCropImage inflates a fresh one.
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        intitiate_clip = (ImageView) findViewById(R.id.intitiate_clip);
        final TextView cancel_clip = (TextView) findViewById(R.id.cancel_clip);

        if(!Viewerlib.getInstance().isEnabledClip())
            intitiate_clip.setVisibility(View.GONE);
        intitiate_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clipping is allowed only for a page whose best-fit image is recorded as
                // available and only with a network connection. The crop view is then shown while
                // the main bars hide and the clip bar appears.
                if (best_fit_generated_hash.containsKey(_currentPageno)) {
                    if (Helper.isNetworkAvailable(_instance)) {
                        intitiate_clip.setEnabled(false);
                        cancel_clip.setEnabled(true);
                        initializeCropImage();
                        if (cropImageView != null)
                            cropImageView.setVisibility(View.VISIBLE);
                        Helper.AnalyticsEvent(mContext, "clip_init", "clicked", "PdfViewerActivity", 0);
                        toggleToolBars();
                        toggleToolBarsClip();
                    } else
                        showToast("Sorry, no internet connectivity.");
                } else
                    Toast.makeText(_instance, "Page is not available to clip.", Toast.LENGTH_LONG).show();
            }
        });

        cancel_clip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverses the clip start. disableClip recycles the crop view's bitmaps and nulls
                // the field, so the next clip inflates a new view.
                intitiate_clip.setEnabled(true);
                cancel_clip.setEnabled(false);
                toggleToolBars();
                toggleToolBarsClip();
                if (cropImageView != null)
                    cropImageView.setVisibility(View.GONE);
                if (ll_options_layout != null && ll_options_layout.getVisibility() == View.VISIBLE)
                    ll_options_layout.setVisibility(View.GONE);
                disableClip();
            }
        });


        ll_problem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The email field in the report dialog is prefilled and locked only when a user
                // token exists.
                if (Helper.isNetworkAvailable(_instance)) {

                    String email_address = null;
                    if (userToken != null)
                        email_address = Viewerlib.getInstance().getuser_email(mContext);

                    showFacingIssuePopUp(email_address);
                } else
                    showToast("Sorry, no internet connectivity.");

            }
        });

        // Screen size in pixels, captured when the listeners are attached. create_clip uses it to
        // scale the crop rectangle into patch coordinates.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screen_width = metrics.widthPixels;
        final int screen_height = metrics.heightPixels;

        Button create_clip = (Button) findViewById(R.id.create_clip);
        create_clip.setOnClickListener(new View.OnClickListener() {
            private Bitmap croppedImage;

            @Override
            public void onClick(View v) {
                if (Helper.isNetworkAvailable(mContext)) {
                    if (Helper.isNetworkAvailable(mContext)) {
                        intitiate_clip.setEnabled(true);
                        Helper.AnalyticsEvent(mContext, "clip_capture", "clicked", "PdfViewerActivity", 0);
                        // A null rectangle from the crop view means no selection could be read, so
                        // no clip is created.
                        RectF source_rect = cropImageView.getActualRect();
                        if (source_rect == null) {
                            showToast("Please try later");
                            return;
                        }
                        float source_left = source_rect.left, source_top = source_rect.top, source_right = source_rect.right, source_bottom = source_rect.bottom;
                        Rect patch_area = Clip.INSTANCE.getPatchArea();
                        Point patch_view_size = Clip.INSTANCE.getMPatchViewSize();
                        // When a zoom patch is active, each edge is scaled by the screen size,
                        // offset by the patch origin and divided by the patch view size. For
                        // example, with patch left 200, edge 0.25, screen width 1080 and patch
                        // view width 2160, the result is (200 + 270) / 2160, about 0.218.
                        if (patch_area != null) {
                            source_rect.left = (patch_area.left + (source_left * screen_width)) / patch_view_size.x;
                            source_rect.right = (patch_area.left + (source_right * screen_width)) / patch_view_size.x;
                            source_rect.top = (patch_area.top + (source_top * screen_height)) / patch_view_size.y;
                            source_rect.bottom = (patch_area.top + (source_bottom * screen_height)) / patch_view_size.y;
                        }
                        // For volumes of type "magazine", the top edge is moved by 0.08 and the
                        // bottom edge by 0.04 before the clip is created.
                        if (type != null && !type.isEmpty()) {
                            if (type.equalsIgnoreCase("magazine")) {
                                source_rect.top -= 0.08;
                                source_rect.bottom -= 0.04;
                            }
                        }
                        create_clip(source_rect);

                    } else
                        showToast("Sorry, no internet connectivity.");
                } else
                    showToast("No Network");
            }
        });

        // The label text doubles as the state. "Resume" restarts the download and switches the
        // label to "Stop", while any other text stops the download and shows "Resume".
        tv_pdftoggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Helper.isNetworkAvailable(mContext)) {
                    if (tv_pdftoggle.getText().equals("Resume")) {
                        tv_pdftoggle.setText("Stop");
                        isResume = true;
                        // The error count is cleared so that failures from before the pause are
                        // not counted toward the resumed download.
                        error_page_count = 0;
                        start_download_process(volume_id, type, vol_name, vol_image);
                    } else {
                        tv_pdftoggle.setText("Resume");
                        // Stopping broadcasts both cancel actions, clears the retry counter and
                        // callback, and halts the queued jobs, so nothing restarts on its own.
                        Intent intent = new Intent();
                        intent.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT);
                        sendBroadcast(intent);

                        Intent intent1 = new Intent();
                        intent1.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT);
                        mContext.sendBroadcast(intent1);
                        showToast("Downloading has been stopped.");
                        RWBroadcastReceiver.downloadserviceRetryCount = 0;
                        CurrentVolume.removeCallBack();
                        ViewerClass.stop_jobs();

                    }
                } else
                    showToast("Sorry, no internet connectivity.");
            }
        });

        _navBar = (SeekBar) findViewById(R.id.navigation_bar);
        // fade from fully visible to invisible
        anim = new AlphaAnimation(1.00f, 0.00f);
        anim.setInterpolator(new AccelerateInterpolator());
        // The fade lasts 1.5 seconds. Its listener shows the thumbnail holder while the fade runs
        // and swaps back to the plain page label when it ends.
        anim.setDuration(1500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                ll_navigation_values_holder.setVisibility(View.INVISIBLE);
                _navBarValue.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                ll_navigation_values_holder.setVisibility(View.VISIBLE);
                _navBarValue.setVisibility(View.INVISIBLE);
            }
        });


        // The seek bar is zero-based, so progress p stands for page p + 1. The preview updates
        // continuously while dragging, but the pager only moves when the touch ends.
        _navBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                if (mContext == null)
                    return;

                // The label and thumbnail follow the thumb position, not _currentPageno, so they
                // show the page being dragged to.
                _navBarValue.setText(getCurrentProgressValue());
                loadNewSeekThumb(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ll_navigation_values_holder.clearAnimation();
                ll_navigation_values_holder.setVisibility(View.VISIBLE);
                _navBarValue.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, progress 9 becomes page 10. The pager is rebuilt only when that
                // differs from the page that was showing.
                if (PDFRENDER.equalsIgnoreCase("UnLock")) {
                    int _prevPage = _currentPageno;
                    _currentPageno = _navBar.getProgress() + 1;
                    CurrentVolume.setCurrentPageNum(_currentPageno);
                    if (_prevPage != (_navBar.getProgress() + 1)) {
                        resetPages();
                    }

                } else {
                    // While locked, the thumb snaps back to the current page, progress being the
                    // page number minus one, and the wait toast is shown.
                    _navBar.setProgress(_currentPageno - 1);
                    showLockToast();

                }
                // Restarting the fade hides the thumbnail holder again after the drag.
                ll_navigation_values_holder.startAnimation(anim);
            }

        });


        ViewPages = (ViewPager) findViewById(R.id.ViewPages);

        // Returning true consumes the touch, which blocks swiping while PDFRENDER is locked.
        // Returning false lets the pager handle it.
        ViewPages.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PDFRENDER.equals("UnLock"))
                    return false;
                showLockToast();
                return true;
            }
        });


        ViewPages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            // Scrolling closes the options panel. The first scroll callback for a page restarts
            // the stopwatch, and eventLoggedForPage keeps later callbacks from restarting it
            // again.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (ll_options_layout.getVisibility() == View.VISIBLE)
                    ll_options_layout.setVisibility(View.GONE);

                    if (((stopWatch != null)&& !eventLoggedForPage) ) {
                        resetStopwatch();
                        stopWatch = new MyStopwatch();
                        stopWatch.start();
                        eventLoggedForPage = true;
                    }

            }

            @Override
            public void onPageSelected(int i) {


                // Reading time is credited to the page being left. For example, with a threshold
                // of 10 seconds, 14 seconds on page 3 sends a read track for "3" when tracking is
                // enabled in Viewerlib.
                long seconds = stopWatch.getElapsedTimeSecs();
                int track_read_after_secs = Viewerlib.getInstance().getInfiniteTrackReadAfterSeconds();
                Log.d("infinite>>",seconds+" seconds on page number = "+_prevPageNoForTrack+" track after secs >>"+track_read_after_secs );
                if(_volReadTracker!=null && seconds>=track_read_after_secs &&Viewerlib.getInstance().getInfiniteEnableTracking()) {
                    _volReadTracker.trackVolumeRead(PdfViewerActivity.this.mContext,String.valueOf(_prevPageNoForTrack),"");
                }
                // The pager position is zero-based, so position 0 becomes page 1. The incremented
                // i is reused below, so pdfList.get(i - 1) reads the entry for the original
                // position.
                _currentPageno = ++i;
                displayposition=i;
                _prevPageNoForTrack = _currentPageno;
                CurrentVolume.setCurrentPageNum(_currentPageno);


                updatePageNavigationBar();

                // The high-quality renderer for the previous page is torn down before the
                // broadcast tells best-fit generation to resume.
                HQDelivery.doDestroyCore();
                broadCastResumeBestFit();


                // The rating prompt is considered once per activity, on the first move to a page
                // other than the stored last-read page, outside mode "s".
                if (lastreadpageno != _currentPageno && rate_us && readingmode != null && !(readingmode.equals("s"))) {
                    rate_us = false;
                    easyRatingDialog.showIfNeeded();
                }

                if (readingmode != null && !(readingmode.equals("s"))) {
                    _document.markRead(_currentPageno);
                }

                //Check swipe status and show or load ads

                int swipe_diff = _currentPageno % Viewerlib.getInstance().getInterstitialAdAfterSwipe();

                Log.d(TAG,"current page no "+_currentPageno);
                Log.d(TAG,"interstial checking swipe count and flag "+page_swipe_count+" >> "+is_Ad_Loaded);
                // Ad sequence: a selection that meets the swipe threshold resets the count to 0
                // and sets is_Ad_Loaded, and the count becomes 1 at the end of the method. On the
                // next selection the ad is shown and a new one is loaded, then the threshold check
                // below sets is_Ad_Loaded again only if the threshold is met.
                if(is_Ad_Loaded && page_swipe_count==1)
                {
                    show_interstitialads();
                    is_Ad_Loaded=false;
                    load_interstitialads();
                    Log.d(TAG, "showing interstial ads and call to load next ad ");

                }
                // getInterstitialDisplayStatus is evaluated only once the swipe count reaches the
                // threshold, so its per-volume counter rises only on these selections.
                if (page_swipe_count>=Viewerlib.getInstance().getInterstitialAdAfterSwipe() && getInterstitialDisplayStatus()) {

                    Log.d(TAG, "loading interstial ads and resetting swipe count ");
                    page_swipe_count = 0;
                    is_Ad_Loaded = true;

                }
                else {
                    Log.d(TAG, "interstial setting ad load false");
                    is_Ad_Loaded = false;
                }

                // The page just selected is fetched ahead of the background order. Any exception,
                // such as an index beyond a list that is still incomplete, is swallowed.
                try {
                    pdfList = PdfLoader.getItemList();
                    if (pdfList != null) {
                        Pdf pd = pdfList.get(i - 1);
                        if (pd != null)
                            downloadSelectedPage(_currentPageno, pd.getKey());
                    }

                } catch (Exception e) {
                }
                Helper.AnalyticsEvent(mContext, "viewer_page_change__pdfViewer", "displayed", "", 0);
                // Clearing the flag lets the next scroll restart the stopwatch for the newly
                // selected page.
                eventLoggedForPage=false;
                page_swipe_count++;
                Log.d(TAG,"interstial page_swipe_count is >>"+page_swipe_count);
            }
        });
    }


    /**
     * Sent on every page selection, right after the high-quality core for the previous page is
     * destroyed.
     */
    private void broadCastResumeBestFit() {
        Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_BEST_FIT_RESUME);
        mContext.sendBroadcast(intent);

    }

    /**
     * Creates fresh receiver instances on every call. It runs from doOnCreate and again from
     * onRedownloadAllPage, after doDestroy has unregistered the previous instances.
     */
    private void broadcast_register() {
        Broadcast_PdfList_size_available = new Broadcast_Best_Fit();
        Broadcast_Best_Fit = new Broadcast_Best_Fit();
        Broadcast_toggle = new Broadcast_Best_Fit();
        Broadcast_loadPluginView = new BoradcastLoadPluginView();
        Broadcast_List_not_available = new Broadcast_Best_Fit();
        Broadcast_bitmap_error = new Broadcast_Best_Fit();
        Broadcast_Process_Shelf = new Broadcast_Best_Fit();
        Broadcast_Pdf_download_error = new Broadcast_Best_Fit();
        Broadcast_download_inititated = new Broadcast_Best_Fit();
        Broadcast_network_slow = new Broadcast_Best_Fit();

        registerAppReceiver(Broadcast_Best_Fit, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED));
        registerAppReceiver(Broadcast_PdfList_size_available, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE));
        registerAppReceiver(Broadcast_toggle, new IntentFilter(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR));
        registerAppReceiver(Broadcast_Pdf_download_error, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR));
        // The same receiver is registered under two filters. Its onReceive tells the two error
        // actions apart by the intent action.
        registerAppReceiver(Broadcast_Pdf_download_error, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED_ERROR));
        registerAppReceiver(Broadcast_loadPluginView, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PLUGIN_CLICK));
        registerAppReceiver(Broadcast_List_not_available, new IntentFilter(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE));
        registerAppReceiver(Broadcast_bitmap_error, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_BITMAP_ERROR));
        registerAppReceiver(Broadcast_Process_Shelf, new IntentFilter(VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF));
        registerAppReceiver(Broadcast_download_inititated, new IntentFilter(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_INITITATED));
        registerAppReceiver(Broadcast_network_slow, new IntentFilter(VIEWERBroadcastConstant.VIEWER_NETWORK_SLOW));
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED (Android 13 on) limits these receivers to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    /**
     * Ends the session for this volume: the download row is marked processed with its notification
     * off, the job queue is restarted, and the activity finishes. Callers run doDestroy first.
     */
    private void cancelDownload() {
        CurrentVolume._viewerActivityopened = false;

        DBDownloadService dbService = new DBDownloadService();
        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: NO :: markProcessed and stopping job");
        dbService.markProcessed(volume_id);
        dbService.markNoti(CurrentVolume.getVolumeId(), false);
        RWViewerLog.d(TAG, "AskforBackgroundDownloading :: NO :: Re-Starting job and finisihing activity ");
        ViewerClass.reStart_jobs();
        finish();
    }

    /**
     * Frees the crop view's bitmaps and drops the reference, so initializeCropImage builds a new
     * view next time.
     */
    private void disableClip() {
        RWViewerLog.d(TAG, "disableClip ");
        if (cropImageView != null)
            cropImageView.recycleAllBitmap();
        cropImageView = null;
    }

    /**
     * Can run more than once, for example from a back-press path and then from onDestroy. The
     * repeat call gets an IllegalArgumentException from unregisterReceiver for the already removed
     * receiver, and that exception is caught here.
     */
    private void doDestroy() {
        RWViewerLog.d(TAG, "doDestroy ");
        displayposition = -1;
        try {
            unregisterReceiver(Broadcast_Best_Fit);
            unregisterReceiver(Broadcast_PdfList_size_available);
            unregisterReceiver(Broadcast_toggle);
            unregisterReceiver(Broadcast_Pdf_download_error);
            unregisterReceiver(Broadcast_loadPluginView);
            unregisterReceiver(Broadcast_List_not_available);
            unregisterReceiver(Broadcast_bitmap_error);
            unregisterReceiver(Broadcast_Process_Shelf);
            unregisterReceiver(Broadcast_download_inititated);
            unregisterReceiver(Broadcast_network_slow);
        } catch (IllegalArgumentException e) {
            RWViewerLog.d(TAG + " IllegalArgumentException " + e.getMessage());
        }
        // The clip view is released on every teardown path that goes through here.
        disableClip();
    }

    /**
     * Runs the setup that onCreate needs before content loading begins. The volume id and viewer
     * options come from the launching intent, which must carry extras.
     */
    private void doOnCreate() {
        setContentView(R.layout.pdf);
        displayposition = 1;
        _instance = this;
        mContext = this;
        alertContext = this;
        RWViewerLog.d(TAG, "onCreate ");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance() " + Viewerlib.checkInstance());
        // Viewerlib is initialised with the application context when no instance exists yet, for
        // example when this activity is the first thing created in a new process.
        if (Viewerlib.checkInstance() == null) {
            RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance().init ");
            Viewerlib.getInstance();
            Viewerlib.init(getApplicationContext());
            RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance().init " + Viewerlib.getInstance());
        }
        RWViewerLog.d(TAG, "onCreate Viewerlib.getInstance().init " + Viewerlib.getInstance());
        // Background jobs are halted while the viewer is open and restarted on the exit paths. The
        // opened flag tells other code that this screen is showing the volume.
        ViewerClass.stop_jobs();
        CurrentVolume._viewerActivityopened = true;
        Bundle _bundle = this.getIntent().getExtras();
        volume_id = _bundle.getString("volume_id");
        viewer_type = _bundle.getString("viewer_type");
        _image_viewer_last_read_page_no = _bundle.getInt("current_page_no", 0);
        String reading_mode = _bundle.getString("readingmode");
        read_mode_analytics = _bundle.getString("read_mode_analytics");
        // Only the exact value "preview", ignoring case, marks a preview. A missing extra counts
        // as a full read.
        if (reading_mode != null && reading_mode.equalsIgnoreCase("preview"))
            is_preview = true;
        else
            is_preview = false;

        userToken = Helper.getRWToken(mContext);

        // initialize must come before attachListeners, which uses the views it finds. Receivers
        // are registered last, so no broadcast handler runs before the views exist.
        initialize();
        attachListeners();
        easyRatingDialog = new EasyRatingDialog(this);
        broadcast_register();

        Broadcast_Single_pdf_deleted = new Broadcast_Best_Fit();
        Broadcast_all_pdf_deleted = new Broadcast_Best_Fit();

        // These two receivers live for the whole activity. doDestroy does not touch them, so a
        // page deletion started by onRedownloadAllPage still reaches this screen, and
        // special_unregister removes them in onDestroy.
        registerAppReceiver(Broadcast_Single_pdf_deleted, new IntentFilter(
                VIEWERBroadcastConstant.VIEWER_SINGLE_PAGES_DELETED));
        registerAppReceiver(Broadcast_all_pdf_deleted, new IntentFilter(
                VIEWERBroadcastConstant.VIEWER_ALL_PAGES_DELETED));
        _MyInterstitialAd = new MyInterstitialAd(_instance, null);
        // Stamping the time at creation makes the first interstitial wait the configured number of
        // seconds from when the volume was opened.
        saveDisplayTime();

    }

    /**
     * Asks for the page to be downloaded with priority, unless the downloader reports it is
     * already working on that page. Nothing is queued while pdfList is null or empty.
     */
    private void downloadSelectedPage(int pageNo, String key) {
        int current_downloading_page;
        pdfDownloader = new PdfDownloader(mContext);
        current_downloading_page = pdfDownloader.getCurrentDownloadingPage();
        if (pageNo != current_downloading_page ) {
            if (pdfList != null && pdfList.size() > 0) {
                _currentPageDownload = new CurrentPageDownloaderAsync(_currentPageno, key);
                if (_currentPageDownload != null && _currentPageDownload.getStatus() != AsyncTask.Status.RUNNING) {
                    _currentPageDownload.execute();
                }
            }
        }
    }

    /**
     * Worked case: with a 60-second gap and a timestamp of 1000, a check at second 1030 returns
     * false. A check at second 1070 returns true and counts one display. When the timestamp is 0
     * the method returns true at once, with adDisplayFlag left false.
     */
    private Boolean getInterstitialDisplayStatus() {
        adDisplayFlag=false;
        if (interstitial_timestamp == 0) return true;
        // With a limit of 2, checks pass at counts 0 and 1, so up to two displays are counted.
        if (interstitial_shown_count >= Viewerlib.getInstance().getInterstitialAdPerVolume())
            return false;
        long currentTime = System.currentTimeMillis() / 1000;
        if (interstitial_timestamp + Viewerlib.getInstance().getInterstitialAdAfterSeconds() <= currentTime) {
            adDisplayFlag=true;
            interstitial_shown_count++;
        }
        return adDisplayFlag;
    }

    /**
     * Banner ads are shown only for volumes priced "0.00". Old ad views are removed first, so
     * repeated calls, such as after a configuration change, do not stack banners.
     */
    private void get_bannerads() {
        if (_document!=null) {
            if (_document.get_price() != null && _document.get_price().equals("0.00")) {
                r_ad.removeAllViews();
                new MyBannerAd(mContext, r_ad).getBannerAd();
            }
        }

    }

    /**
     * Runs when the download has been initiated. It pushes the current page to CurrentVolume and
     * refreshes an existing adapter so the pages reflect the new download state.
     */
    private void init() {
        RWViewerLog.d(TAG, "init() _currentPageno " + _currentPageno);
        CurrentVolume.setCurrentPageNum(_currentPageno);

        if (mPagesAdapter != null)
            mPagesAdapter.notifyDataSetChanged();
    }


    private void initialize() {
        // The "Preparing..." dialog stays up until a broadcast reports the page list or its
        // failure, or the archived-volume dialog replaces it.
        _progressdialog = ProgressDialog.show(_instance, "", "Preparing...");
        _fl_main = (FrameLayout) findViewById(R.id.fl_main);

        mTopBarSwitcher = (ViewAnimator) findViewById(R.id.switcher);
        mTopBarSwitcherClip = (ViewAnimator) findViewById(R.id.switcher_clip);
        tv_pdfreadingmode = (TextView) findViewById(R.id.tv_pdfreadingmode);
        _headerBarValue = (TextView) findViewById(R.id.header_bar_value);
        tvDownloadStatus = (TextView) findViewById(R.id.tvDownloadStatus);

        _navLayout  = findViewById(R.id.navigation_layout);
        _navBarValue = (TextView) findViewById(R.id.navigation_bar_value);
        _navBarImage = (ImageView) findViewById(R.id.iv_navigation_bar_thumb);

        // The seek-bar thumbnail is sized from Helper's thumb width, with height at 1.25 times the
        // width. For example, width 80 gives height 100.
        _navBarImage
                .getLayoutParams().height = (int) (1.25 * (Helper.getThumbWidth(mContext)));
        _navBarImage.getLayoutParams().width = Helper
                .getThumbWidth(mContext);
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
        view_clip = (LinearLayout) findViewById(R.id.view_clip);
        view_sections = (LinearLayout) findViewById(R.id.view_sections);
        ll_switch_viewer = (LinearLayout) findViewById(R.id.ll_switch_viewer);
        r_ad = (RelativeLayout) findViewById(R.id.r_ad);
        // The download toggle is hidden when the activity opens offline. updateHeaderBar may show
        // it again as "Resume".
        if (!Helper.isNetworkAvailable(mContext))
            tv_pdftoggle.setVisibility(View.GONE);
        ll_problem = (LinearLayout) findViewById(R.id.ll_problem);
        btn_viewer_type = (ImageView) findViewById(R.id.btn_viewer_type);
        if(!Viewerlib.getInstance().IsShowingHDButton())
            btn_viewer_type.setVisibility(View.GONE);
        if(!Viewerlib.getInstance().isEnabledClip())
            view_clip.setVisibility(View.GONE);


    }

    /**
     * Index is the one-based page number. A page with no cached thumbnail shows a white
     * placeholder instead of the previous page's image.
     */
    private void loadNewSeekThumb(int index) {

        Bitmap thumb = BestFitDelivery.load_thumb(mContext, index);
        if (thumb != null)
            _navBarImage.setImageBitmap(thumb);
        else
            _navBarImage.setImageResource(R.color.white);

        navigation_bar_thumb_value.setText(getCurrentProgressValue());
    }

    /**
     * Looks up the Document in three places in order: the last-read list, the local download
     * table, and finally the server via load_volume. The first two continue with start_process
     * directly.
     */
    private void load_content() {

        ArrayList<Document> lastreads = Viewerlib.getInstance().getLastreads(mContext);
        for (int i = 0; i < lastreads.size(); i++) {
            if (volume_id.equals(lastreads.get(i).get_VID())) {
                _document = lastreads.get(i);
                _headerBarValue.setText(_document.get_titlename());
                break;
            }
        }

        if (_document != null) {
            start_process();
        } else {

            // A download row lets the Document be rebuilt offline from the stored name, thumbnail,
            // type, title and price columns.
            Cursor d = new DBDownloadService().getdata(volume_id);
            if (d != null && d.getCount() > 0) {
                String vol_name = d.getString(d.getColumnIndex("name")),
                        vol_thumb_url = d.getString(d
                                .getColumnIndex("thumbURL")),
                        type = d.getString(d.getColumnIndex("type")),
                        titleid = d.getString(d.getColumnIndex("title_id")),
                        titlename = d.getString(d.getColumnIndex("title_name")),
                        desc = d.getString(d.getColumnIndex("desc")),
                        price = d.getString(d.getColumnIndex("price"));

                _document = Document.createObject(volume_id, vol_name,
                        desc, vol_thumb_url, type, titleid, titlename, price);
                _headerBarValue.setText(_document.get_titlename());
                start_process();
            } else
                load_volume();

            // The cursor is closed on both branches once its columns have been read.
            if (d != null)
                d.close();
        }
    }

    /**
     * Loads an interstitial only for volumes priced "0.00". It restamps the display time, so the
     * next time gate counts from this load.
     */
    private void load_interstitialads() {
        if (_document!=null) {
            if (_document.get_price() != null && _document.get_price().equals("0.00")) {
                _interstitialAd = _MyInterstitialAd.loadInterstitialAd();
                is_Ad_Loaded = true;
                saveDisplayTime();
            }
        }
    }

    /**
     * Requests the volume's details from the server, adding the session key to the path when a
     * user token exists. The response arrives in VResponse or VError.
     */
    private void load_volume() {
        RWViewerLog.d(TAG, "load_volume ");

        String url = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/content/viewervolume/volume_id/" + this.volume_id;

        if (userToken != null)
            url += "/session_key/" + userToken;

        MyVolley volley = new MyVolley(mContext, this);
        volley.getCachedJsonObject(url, true, TAG_LOAD_VOLUME);
    }

    /**
     * Restarts this viewer for the same volume at the current page and finishes the present
     * instance.
     */
    private void reloadActivity() {
        Intent intent = new Intent(_instance, PdfViewerActivity.class);
        intent.putExtra("volume_id", _document.get_VID());
        intent.putExtra("document", _document);
        intent.putExtra("current_page_no", _currentPageno);

        startActivity(intent);
        finish();
    }

    /**
     * Stops the running stopwatch and clears it. onPageScrolled checks for a non-null stopwatch
     * before starting a new one, so it immediately creates a replacement.
     */
    private void resetStopwatch() {
        if (stopWatch != null) {
            stopWatch.stop();
            stopWatch = null;
        }
    }

    /**
     * Worked case: the first failure stores 1 and queues a regeneration, and later failures store
     * 2, 3 and 4, each queuing again. At the fifth failure the stored 4 is above
     * RETRY_BEST_FIT_COUNT of 3, so the method returns and a page gets at most four retries.
     */
    private void retryBestFit(int page_number) {

        Integer retry_count = retry_best_fit_hash.get(page_number);
        if (retry_count != null
                && retry_count.intValue() > RETRY_BEST_FIT_COUNT)
            return;

        if (retry_count != null)
            retry_count += 1;
        else
            retry_count = 1;

        retry_best_fit_hash.put(page_number, retry_count);
        BestFitGenerator.enqueue(mContext, page_number);
    }

    /**
     * Whole seconds since the epoch, matching the units getInterstitialDisplayStatus compares
     * against.
     */
    private void saveDisplayTime() {
        interstitial_timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Saves the number of available pages on the Document when there is at least one.
     */
    private void saveDownloadedPages() {
        if (best_fit_generated_hash.size() > 0) {
            if (_document != null)
                _document.setDownloadPagesCount(volume_id,
                        best_fit_generated_hash.size());
        }
    }

    private void showFacingIssuePopUp(String email_address){
        // A one-element array lets the item listener record the choice, because the anonymous
        // classes cannot assign a captured local.
        final int[] selectedItem = {-1};
        final CharSequence[] items = {"Redownload current page", "Redownload all pages", "Report an issue"};

        final AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("Facing an issue?")
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem[0] = which;
                    }
                })

                // Set the action buttons
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })

                .create();
        ad.show();
        // The positive button's handler is replaced after show, so the dialog stays open when no
        // item is chosen. Index 0 redownloads the current page, 1 redownloads all pages, and 2
        // opens the report form.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedItem[0] == 0) {
                    onRedownloadSinglePage();
                    ad.dismiss();

                }
                else if (selectedItem[0] == 1) {
                    onRedownloadAllPage();
                    ad.dismiss();
                }
                else if(selectedItem[0] == 2) {
                    ad.dismiss();
                    showReportAnIssuePopUp(email_address,"Facing an issue?");
                }

            }
        });
    }

    private void showLockToast() {
        if (_lockToast == null)
            _lockToast = Toast.makeText(_instance,
                    "Please wait...", Toast.LENGTH_SHORT);

        // Where its view can be checked, a wait toast already on screen is not queued again on
        // repeated touches.
        if (_lockToast.getView() == null || !_lockToast.getView().isShown())
            _lockToast.show();
    }

    /**
     * The login screen is started with request code 1, which onActivityResult checks before
     * attaching the add-to-shelf handler.
     */
    private void showLoginDialog() {
        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(_instance);
        alert_dialog.setTitle("You are not Logged in");
        alert_dialog
                .setMessage("Click to login ")
                .setCancelable(true)
                .setPositiveButton("Login",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (!Helper.isNetworkAvailable(_instance))
                                    PdfViewerActivity.this.showToast("Sorry, no internet connectivity.");
                                else if (Viewerlib.getInstance().getLoginClass() != null) {
                                    Intent intent = new Intent(PdfViewerActivity.this,
                                            Viewerlib.getInstance().getLoginClass());
                                    PdfViewerActivity.this.startActivityForResult(intent, 1);
                                    RWViewerLog.d(TAG, "Login Was Clicked");
                                    dialog.cancel();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                RWViewerLog.i(TAG, "Cancel Was Clicked");
                                dialog.cancel();
                            }
                        });

        alert_dialog.create().show();
    }

    /**
     * Builds the sections dialog from its layout with one item view added to the content
     * container.
     */
    private void showSectionsDialog() {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form_view = inflater.inflate(R.layout.sections_dialog, null);
        LinearLayout root = form_view.findViewById(R.id.ll_content);
        View tempView = inflater.inflate(R.layout.sections_dialog_item, null);
        root.addView(tempView);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Sections")
                .setView(form_view)
                .show();
    }

    /**
     * The snackbar stays until its "Ok" action is tapped, and that action finishes the activity.
     */
    private void showSnackBar(final String message) { //message - snackbar message
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        Snackbar.make(_fl_main, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Ok", onClickListener)
                .setActionTextColor(getResources().getColor(R.color.colorPrimary))
                .show();
    }

    /**
     * The progress dialog is dismissed first, because this popup ends the loading flow. The popup
     * cannot be cancelled, so the user must choose to read on the web or exit.
     */
    private void showVolumeArchivedPopUp() {
        if (_progressdialog != null && _progressdialog.isShowing())
            _progressdialog.dismiss();

        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form_view = inflater.inflate(R.layout.archived_volume_alert, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Attention")
                .setView(form_view)
                .setPositiveButton("Read on web",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The positive handler is replaced after show, so an offline tap only shows a toast and
        // leaves the dialog open. Otherwise the web page for the volume opens and this activity
        // finishes.
        alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!Helper.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(PdfViewerActivity.this.mContext, WebActivity.class);
                        intent.putExtra("open_url_in_web_view", false);
                        intent.putExtra("url", Servers.url("https://www.viewer.example/read/") + volume_id);
                        PdfViewerActivity.this.startActivity(intent);

                        alertDialog.dismiss();
                        PdfViewerActivity.this.finish();
                    }
                });
    }

    /**
     * Copies the field to a local before the null check and shows the ad only when one was loaded.
     */
    private void show_interstitialads() {
        InterstitialAd _interstitialAd1 = _interstitialAd;
        if (_interstitialAd1 != null)
            _MyInterstitialAd.showInterstitialAd(_interstitialAd1);
    }

    /**
     * Releases the two receivers registered in doOnCreate and cancels a volume request that may
     * still be pending. It runs only from onDestroy, after doDestroy has released the other
     * receivers.
     */
    private void special_unregister() {
        unregisterReceiver(Broadcast_Single_pdf_deleted);
        unregisterReceiver(Broadcast_all_pdf_deleted);
        ViewerClass.getInstance().cancelPendingRequests(TAG_LOAD_VOLUME);
    }

    /**
     * Requires _document to be set, because the title, description and price for the job come from
     * it.
     */
    private void start_download_process(String volume_id, String type,
                                        String vol_name, String vol_image) {
        RWViewerLog.d(TAG, "start_download_process vol_id " + volume_id);
        ViewerClass.dispatch_jobs(volume_id, type, false, vol_name, vol_image, false, _document.get_titleid(), _document.get_titlename(), _document.get_desc(), _document.get_price());

    }

    /**
     * Copies the volume's details from _document and picks the starting page, then decides which
     * viewer shows the volume.
     */
    private void start_process() {
        type = _document.get_type();
        vol_name = _document.get_name();
        vol_image = _document.get_thumbURL();
        downloadedPages = _document.get_downloadPages();
        int lastReadPage = _document.getLastReadPage();
        lastreadpageno = lastReadPage;

        // A stored last-read page of 0 means none, so reading starts on page 1. A page handed over
        // by the other viewer wins. For example, last read 5 with a handed-over 12 starts on page
        // 12.
        if (lastReadPage == 0)
            lastReadPage = 1;

        _currentPageno = lastReadPage;

        if (_image_viewer_last_read_page_no != 0)
            _currentPageno = _image_viewer_last_read_page_no;
        _prevPageNoForTrack = _currentPageno;
        Log.d("preview_event pdf","is_preview >>"+is_preview);
        // Routing: with the high-definition viewer disabled, or an "SD" viewer type, the volume
        // goes to ImageViewerActivity and this one finishes. A preview goes through the switch
        // handler, and any other case starts the download here.
        if(!Viewerlib.getInstance().getHDViewerEnabled()){
            Intent i = new Intent(_instance, ImageViewerActivity.class);
            i.putExtra("document", _document);
            i.putExtra("current_page_no", _currentPageno);
            i.putExtra("is_preview",is_preview);
            i.putExtra("volReadTracker", _volReadTracker);
            startActivity(i);
            finish();
        }
        else {

            if (is_preview) {

                //Switch only in case on preview
                ll_switch_viewer.performClick();
                Log.d("preview_event pdf","is_preview yes>>"+is_preview);
            } else {
                if (viewer_type!=null && viewer_type.equalsIgnoreCase("SD")) {
                    Log.d("preview_event pdf","viewer_type >>"+viewer_type);
                    Intent i = new Intent(_instance, ImageViewerActivity.class);
                    i.putExtra("document", _document);
                    i.putExtra("current_page_no", _currentPageno);
                    i.putExtra("is_preview", is_preview);
                    i.putExtra("volReadTracker", _volReadTracker);
                    startActivity(i);
                    finish();
                } else {
                    Log.d("preview_event pdf","else >>"+volume_id);
                    start_download_process(volume_id, type, vol_name, vol_image);
                    track_analytics();
                    get_bannerads();
                }
            }
        }
    }

    private void stop_current_download1() {
        finish();
    }

    /**
     * Fills the feedback, device and user fields before starting AsyncOperation, which reads those
     * fields on its background thread. The message JSON carries the volume id and current page as
     * "id : page".
     */
    private void submitFeedback(String email,String text) {

        String url = APIURLHelper.getAPIBaseURLForPostReq() + "v1/feedback/sendfromdevice";

        device_data = Helper.getDeviceJson(mContext);

        JSONObject feedback_json = new JSONObject();

        try {
            feedback_json.put("message", text);
            feedback_json.put("data", CurrentVolume.getVolumeId() + " : " + _currentPageno);
            feedback_text = feedback_json.toString();
        } catch (JSONException e) {
            RWViewerLog.e(TAG, "getDeviceInfoJSON exception " + e.getMessage());
        }

        String rw_token = Helper.getRWToken(mContext);

        JSONObject user_json = new JSONObject();
        try {
            user_json.put("email_address", email);

            if (rw_token != null)
                user_json.put("rw_token", rw_token);

            user_data = user_json.toString();
        } catch (JSONException e) {
            RWViewerLog.e(TAG, "getDeviceInfoJSON exception " + e.getMessage());
        }
        AsyncOperation task = new AsyncOperation();
        task.execute(url);
    }

    /**
     * Logs whether the read is a preview or a full read and whether the user is logged in or a
     * guest, then a page path. The path uses the short form when the title id is null or empty.
     */
    private void track_analytics() {
        Log.d("read_mode", " is_preview " + is_preview+" readingmode >> "+readingmode);
        //Track Read mode and User mode & page
        String user_mode = (userToken != null && !userToken.isEmpty()) ? "loggedin" : "guest";
        String read_mode = (read_mode_analytics != null && read_mode_analytics.equalsIgnoreCase("preview")) ? "preview" : "full";
        Helper.AnalyticsEvent(mContext, "read_mode_" + read_mode, "pdf", "", 0);
        Helper.AnalyticsEvent(mContext, "user_mode_" + user_mode, "pdf", "", 0);

        String viewer_page_path = (_document.get_titleid() == null || _document.get_titleid().equals(""))
                ? "Viewer : " + _document.get_VID() + " : " + _document.get_name() :
                "Viewer : " + type + " : " + _document.get_titleid() + " : " + _document.get_titlename() + " : " + _document.get_VID() + " : " + _document.get_name();

        Helper.AnalyticsPage(mContext,
                viewer_page_path);

    }

    /**
     * Called from the VIEWER_PROCESS_SHELF broadcast. Mode "s" hides the shelf and download
     * controls. Any other mode marks the page read and either checks the shelf at once or waits
     * for a button tap.
     */
    public void ShelfProcess(String readingMode) {
        RWViewerLog.d(TAG, " ShelfProcess >>>>>>>>>>>>>>>");

        readingmode = readingMode;
        if (readingmode != null && (readingmode.equals("s"))) {

            RWViewerLog.d(TAG, " ShelfProcess >>>>>>>>>>>>>>> readingmode " + readingmode + " btn_addtoshelf  GONE");
            tv_pdfreadingmode.setVisibility(View.VISIBLE);
            btn_addtoshelf.setVisibility(View.GONE);
            tv_pdftoggle.setVisibility(View.GONE);
        } else {
            RWViewerLog.d(TAG, " ShelfProcess >>>>>>>>>>>>>>> else ");
            if (_document == null) return;

            _document.markRead(_currentPageno);
            _document.setTotalPagesCount(CurrentVolume.getPageCount());



            // Without a token or a network, the check is deferred. The button then appears only
            // when login is enabled, and its tap checks the network, then the token, and asks for
            // login when the token is missing.
            if (Helper.getRWToken(mContext) == null || !Helper.isNetworkAvailable(_instance)) {
                RWViewerLog.d(TAG, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) " + (Helper.getRWToken(mContext) != null));
                if(Viewerlib.getInstance().getLoginEnabled())
                    btn_addtoshelf.setVisibility(View.VISIBLE);
                btn_addtoshelf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Helper.isNetworkAvailable(_instance)) {
                            showToast("Sorry, no internet connectivity.");
                        } else if (Helper.isNetworkAvailable(_instance) && Helper.getRWToken(mContext) != null) {

                            shelfRequestUrl = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/user/shelf/isissueexists/session_key/" + userToken + "/vol_id/" + volume_id;
                            checkshelfAscIns = new CheckShelfAsync();
                            checkshelfAscIns.execute(shelfRequestUrl);
                        } else {
                            if (Helper.isNetworkAvailable(_instance)) {
                                PdfViewerActivity.this.showToast("Sorry, you are not logged in.");
                                showLoginDialog();
                            }
                        }
                    }
                });
            } else {
                RWViewerLog.d(TAG, " ShelfProcess >>>>>>>>>>>>>>> Helper.getRWToken(mContext) != null >>" + (Helper.getRWToken(mContext) != null));
                // With a token and a network, the shelf check runs at once, and CheckShelfAsync
                // then shows or hides the add button.
                shelfRequestUrl = APIURLHelper.getAPIBaseURLForGetReq(mContext) + "v1/user/shelf/isissueexists/session_key/" + userToken + "/vol_id/" + volume_id;
                checkshelfAscIns = new CheckShelfAsync();
                checkshelfAscIns.execute(shelfRequestUrl);
            }
        }
    }

    /**
     * Any load failure finishes the activity. When Helper flags a pending update prompt, the
     * update broadcast for this package is sent once and the flag cleared before finishing.
     */
    @Override
    public void VError(VolleyError error, String tag) {

        if (Helper.isNetworkAvailable(mContext)) {
            if (error instanceof ServerError
                    || error instanceof AuthFailureError
                    || error instanceof ParseError
                    || error instanceof NoConnectionError
                    || error instanceof TimeoutError) {
            }
        }

        if (Helper.showUpdatePopUp) {
            Intent intent = new Intent();
            intent.setAction(Helper.getInstance().getPackageName() + ".RWUpdateAppReceiver");
            mContext.sendBroadcast(intent);
            Helper.showUpdatePopUp = false;
        }

        finish();
    }

    /**
     * A null response ends the activity with a toast. Otherwise parsing moves to a background
     * task, whose result continues in start_process.
     */
    @Override
    public void VResponse(JSONObject response, String tag) {
        if (response == null) {
            showToast("Failed to load data.Please try later.");
            finish();
            return;
        }
        Async_parseVolume task = new Async_parseVolume();
        task.execute(response.toString());
    }

    /**
     * Passes the user token and the normalized crop rectangle to CreateClipActivity. onResume
     * hides the clip bar when the user returns.
     */
    protected void create_clip(RectF source_rect) {
        Intent i = new Intent(_instance, CreateClipActivity.class);
        i.putExtra("userToken", userToken);
        i.putExtra("cord", source_rect);
        i.putExtra("viewer_type", "pdf");
        startActivity(i);
    }

    /**
     * Reads the seek bar rather than _currentPageno. For example, progress 6 in a 40-page volume
     * gives "[ 7/40 ]".
     */
    public String getCurrentProgressValue() {

        return "[ " + String.valueOf(_navBar.getProgress() + 1) + "/"
                + CurrentVolume.getPageCount() + " ]";
    }

    /**
     * Slides the top bar up by its own height and the navigation layout down by its height over
     * 200 ms. Both become invisible only when their animations end.
     */
    void hideButtons() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                -mTopBarSwitcher.getHeight());
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarSwitcher.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mTopBarSwitcher.startAnimation(animate);

        animate = new TranslateAnimation(0, 0, 0,
                _navLayout.getHeight());
        animate.setDuration(200);

        animate.setAnimationListener(new Animation.AnimationListener() {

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

        _navLayout.startAnimation(animate);
    }

    /**
     * Slides the clip bar up out of view over 200 ms and makes it invisible when the animation
     * ends.
     */
    void hideButtonsClip() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
                -mTopBarSwitcherClip.getHeight());
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarSwitcherClip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mTopBarSwitcherClip.startAnimation(animate);
    }

    /**
     * Inflates a new crop view only when none exists and inserts it at index 1 of the main frame,
     * just above the first child.
     */
    protected void initializeCropImage() {
        if (cropImageView != null) return;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tempView = inflater.inflate(R.layout.cropimageview, null);
        cropImageView = (CropImageView) tempView.findViewById(R.id.CropImageView);
        if (_fl_main != null)
            _fl_main.addView(cropImageView, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from showLoginDialog. A successful login with a token attaches the
        // add-to-shelf handler to the button.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                userToken = Helper.getRWToken(mContext);
                if (userToken != null) {
                    // User is Found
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
     * Back first closes the options panel when it and the top bar are showing. Otherwise the
     * result is set, pending work and ad loading are stopped, and the stored download count
     * decides how the activity exits.
     */
    @Override
    public void onBackPressed() {
        RWViewerLog.d(TAG, "onBackPressed ");
        if (ll_options_layout.getVisibility() == View.VISIBLE && mTopBarSwitcher.getVisibility() == View.VISIBLE) {
            ll_options_layout.setVisibility(View.GONE);
        } else {
            if (commentflag)
                setResult(RESULT_OK, new Intent());
            else
                setResult(RESULT_CANCELED, new Intent());

            if (shelfAscIns != null)
                shelfAscIns.cancel(true);


            if (_MyInterstitialAd != null && adDisplayFlag)
                _MyInterstitialAd.StoploadingAd();

            stopDisconnectTimer();



            // -1 stands for no download row, so it can never equal a positive page count, and a
            // volume with no row gets the background-download question.
            int total_count = -1;
            DBDownloadService db = new DBDownloadService();
            Cursor c = db.getdata(volume_id);

            if (c != null && c.getCount() > 0) {
                RWViewerLog.d(TAG, "onBackPressed " + c.getCount() + " >> downloadedPages " + c.getColumnIndex("downloadPages"));
                total_count = c.getInt(c.getColumnIndex("downloadPages"));
            }

            if (c != null)
                c.close();

            // A known page count and type mean the volume was set up for download. With every page
            // stored, the activity closes and jobs restart. Without a page count or type, the
            // download is cancelled.
            if (CurrentVolume.getPageCount() > 0 && type != null) {
                RWViewerLog.d(TAG, "onBackPressed " + CurrentVolume.getPageCount() + " >> total page count " + total_count);
                if (CurrentVolume.getPageCount() == total_count) {
                    doDestroy();
                    CurrentVolume._viewerActivityopened = false;
                    RWViewerLog.d(TAG, "onBackPressed if all pages downloaded : CurrentVolume._viewerActivityopened settting to false");
                    RWViewerLog.d(TAG, "onBackPressed if all pages downloaded : Re-Starting job and finisihing activity ");
                    ViewerClass.reStart_jobs();
                    finish();
                } else {
                    RWViewerLog.d(TAG, "onBackPressed if all pages not downloaded : asking for background downloading");
                    AskforBackgroundDownloading();
                }
            } else {
                doDestroy();
                cancelDownload();
            }
        }
    }

    @Override
    public void onCancelDialogChooser() {
        mDialogChooser.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPagesAdapter != null)
            mPagesAdapter.notifyDataSetChanged();

        get_bannerads();
    }

    @Override
    public void onConfirmDialogChooser() {
        mDialogChooser.dismiss();
    }

    /**
     * On API levels above 22 without write permission, storage permissions are requested with code
     * 101 and loading waits for onRequestPermissionsResult. Otherwise content loads immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doOnCreate();

        if (Build.VERSION.SDK_INT > 22 && !Helper.checkIfAlreadyhaveWritePermission(this))
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        else {
            load_content();
        }
        // The stopwatch starts here, so the time for the first page counts from activity creation
        // until the first page change.
        stopWatch = new MyStopwatch();
    }

    /**
     * The menu key toggles the toolbars and the options panel. Returning false means no options
     * menu is ever shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mTopBarSwitcher.getVisibility() == View.INVISIBLE) {
            showButtons();
            ll_options_layout.setVisibility(View.VISIBLE);
            return false;
        }
        if (ll_options_layout.getVisibility() == View.GONE)
            ll_options_layout.setVisibility(View.VISIBLE);
           else {
            ll_options_layout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Runs doDestroy even if an exit path already ran it. The repeated unregister error is caught
     * there.
     */
    @Override
    public void onDestroy() {
        RWViewerLog.d(TAG, "onDestroy ");
        doDestroy();
        special_unregister();
        stopDisconnectTimer();
        if (toast != null)
            toast.cancel();
        super.onDestroy();
    }

    /**
     * Stops the jobs, deletes the volume's download row and starts LastReadDeleteService for this
     * volume. Receivers are released and registered again, and the available-page set is emptied
     * before the header is refreshed.
     */
    public void onRedownloadAllPage() {

        Helper.AnalyticsEvent(mContext, "redownload:allpage", "" + volume_id, "PdfViewerActivity", 0);
        doDestroy();
        RWViewerLog.i(TAG, "onRedownloadAllPage :: starts");
        ViewerClass.stop_jobs();
        ArrayList<String> volume_ids = new ArrayList<String>();
        volume_ids.add(volume_id);
        DBDownloadService db = new DBDownloadService();
        db.delete(volume_id);
        // remove last reads also
        Intent dontRestart = new Intent(mContext, LastReadDeleteService.class);
        dontRestart.putStringArrayListExtra("volumeids", volume_ids);
        mContext.startService(dontRestart);

        tv_pdftoggle.setVisibility(View.VISIBLE);
        broadcast_register();
        CurrentVolume.setCurrentPageNum(_currentPageno);
        // The pages are fetched again once LastReadDeleteService has deleted them (VIEWER_ALL_PAGES_DELETED).
        RWViewerLog.i(TAG, "onRedownloadAllPage :: starts mPagesAdapter " + mPagesAdapter);
        if (mPagesAdapter != null) {
            RWViewerLog.i(TAG, "onRedownloadAllPage :: starts mPagesAdapter notifyDataSetChanged");
            mPagesAdapter.notifyDataSetChanged();
        }

        if (best_fit_generated_hash.size() > 0)
            best_fit_generated_hash.clear();


        updateHeaderBar();

    }

    /**
     * Deletes only the current page's stored content. The VIEWER_SINGLE_PAGES_DELETED handler then
     * fetches the page again with priority.
     */
    public void onRedownloadSinglePage(){
        Helper.AnalyticsEvent(mContext, "redownload : singlepage", " " + volume_id, "PdfViewerActivity", 0);
        ContentCleaner deleteobj = new ContentCleaner(mContext);
        deleteobj.deleteSinglepage(volume_id,_currentPageno);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RWViewerLog.d(TAG, "permission granted");
                    load_content();
                } else {
                    RWViewerLog.d(TAG, "permission denied");
                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {

        RWViewerLog.d(TAG, "onResume ");

        super.onResume();

        // A visible clip bar means the user is returning from clip creation. The crop view is
        // hidden and the normal bars and page bar are restored.
        if (mTopBarSwitcherClip.getVisibility() == View.VISIBLE) {

            hideButtonsClip();
            if (cropImageView != null)
                cropImageView.setVisibility(View.GONE);
            showButtons();
            showPageNavigationBar();
        }

        // Every resume keeps the screen on again and restarts the three-minute idle countdown.
        resetDisconnectTimer();
        // A login made elsewhere is picked up here, and the add-to-shelf handler is attached if
        // the button is showing.
        if (Helper.getRWToken(mContext) != null) {
            userToken = Helper.getRWToken(mContext);

            if (btn_addtoshelf.getVisibility() == View.VISIBLE)
                btn_addtoshelf.setOnClickListener(addToShelfListener);
        }

        ll_options_layout.getVisibility();
    }

    @Override
    public void onStart() {

        RWViewerLog.d(TAG, "onStart ");

        super.onStart();

        if (easyRatingDialog != null)
            easyRatingDialog.onStart();

        if (userToken != null) {
            if (!Helper.isNetworkAvailable(_instance)) {
            }
        }
    }

    public void openGallery(ArrayList<String> imageURLsArray) {
        Intent intent = new Intent(mContext, RWGalleryActivity.class);
        intent.putStringArrayListExtra("images_list", imageURLsArray);
        startActivity(intent);
    }

    public void openURIUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void openUploadPluginUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    /**
     * Plays the linked video in a dialog when a video id can be extracted from the URL, and does
     * nothing otherwise.
     */
    public void openYouTubeUrl(String url) {

        final String videoId = Helper.extractYTId(url);
        if (videoId == null || videoId.isEmpty()) return;

        final Dialog dialog = new Dialog(_instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.yt_player_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        YouTubePlayerView youTubePlayerView =  dialog.findViewById(R.id.youtube_player_view);
        // Adding the player view as a lifecycle observer ties it to this activity's lifecycle. It
        // is released on error and when the dialog is dismissed.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new YouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                Log.d("ytplayer >>","onReady");
                // Playback starts from second 0 once the player reports it is ready.
                youTubePlayer.loadVideo(videoId, 0);
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {

            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
                Log.d("ytplayer >>","onPlaybackQualityChange");
            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {

            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                Log.d("ytplayer >>","onError >>"+error.name());
                if(youTubePlayerView!=null){
                    youTubePlayerView.release();
                    PdfViewerActivity.this.showToast("Video not ready.Please try later");
                }
            }

            @Override
            public void onApiChange(YouTubePlayer youTubePlayer) {

            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {

            }

            @Override
            public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {

            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {

            }

            @Override
            public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
                Log.d("ytplayer >>","onVideoId");
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                if(youTubePlayerView!=null){
                    youTubePlayerView.release();
                }
            }
        });

        dialog.show();

    }

    /**
     * Keeps the screen on and restarts the countdown after removing any pending callback, so there
     * is never more than one pending callback.
     */
    public void resetDisconnectTimer() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disconnectHandler.removeCallbacks(disconnectCallback);
        disconnectHandler.postDelayed(disconnectCallback, DISCONNECT_TIMEOUT);
    }

    public void resetPages() {
        // One adapter is kept for the activity's lifetime. The switch handlers set it to null only
        // right before finishing. A kept one is told of the page count, which a new download changes.
        if (mPagesAdapter == null) {
            mPagesAdapter = new PagesAdapter(_instance);
            ViewPages.setAdapter(mPagesAdapter);
        } else {
            mPagesAdapter.notifyDataSetChanged();
        }

        // The target pager position is the page number minus one, scrolled to smoothly.
        ViewPages.setCurrentItem(_currentPageno - 1, true);
    }

    public void setCurrentPage(int pageno) {
        _currentPageno = pageno;
    }

    /**
     * Stores the zoom rectangle's origin and the given size in ZoomData's static fields, where
     * other classes read them.
     */
    public void setzoomdetails(Rect rect, int width, int height) {
        ZoomData.left = rect.left;
        ZoomData.top = rect.top;
        ZoomData.width = width;
        ZoomData.height = height;
    }

    /**
     * Builds a chooser whose main intent is a mail intent. Apps whose package names match the
     * listed substrings are added as extra labeled choices, each carrying its own share text.
     */
    public void share() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));
        i.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);
        i.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        Intent chooser = Intent.createChooser(i, SHARE_POPUP_HEADING);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(send, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        RWViewerLog.d("skype share", "share pkg loop start");
        for (int j = 0; j < resInfo.size(); j++) {
            ResolveInfo ri = resInfo.get(j);
            String packageName = ri.activityInfo.packageName;
            // If any resolved package name contains this first substring, sharing goes through
            // shareViaSkype instead and returns before the texts are cleared.
            if (packageName.contains("skype")) {
                RWViewerLog.d("skype share", "share call to shareViaSkype");
                shareViaSkype();
                return;
            } else if (packageName.contains("android.email")) {
                // A built-in mail app found this way becomes the explicit package of the chooser's
                // main intent.
                i.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp")) {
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
                    // Target whatsapp:
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));
                    intent.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);
                    intent.setType("message/rfc822");
                }
                intentList.add(new LabeledIntent(intent, packageName,
                        ri.loadLabel(pm), ri.icon));
            }
        }
        RWViewerLog.d("skype share", "loop ends");
        // The extras already hold their strings, because Java strings are immutable and
        // reassigning a field does not change a value stored in an intent. This only clears the
        // fields for the next share.
        SHARE_SMS_TEXT = "";
        SHARE_FACEBOOK_TEXT = "";
        SHARE_TWITTER_TEXT = "";
        SHARE_MAIL_TEXT = "";
        SHARE_MAIL_SUBJECT = "";
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                intentList.toArray(new LabeledIntent[intentList
                        .size()]));
        startActivity(chooser);
    }

    /**
     * Shares the SMS text through a plain-text chooser. The chooser is started from the
     * application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    public void shareViaSkype() {
        RWViewerLog.d("skype share", "shareViaSkype start");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
        Intent chooser = Intent.createChooser(intent, "Share via");
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(chooser);
    }

    /**
     * Works like share without the hand-off to shareViaSkype. It relies on the share texts having
     * been built, and it clears them afterwards as well.
     */
    public void shareonSocial() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));
        i.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);
        i.setType("message/rfc822");
        PackageManager pm = getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        Intent chooser = Intent.createChooser(i, SHARE_POPUP_HEADING);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(send, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int j = 0; j < resInfo.size(); j++) {
            ResolveInfo ri = resInfo.get(j);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("android.email")) {
                i.setPackage(packageName);
            } else if (packageName.contains("twitter")
                    || packageName.contains("facebook")
                    || packageName.contains("mms")
                    || packageName.contains("android.gm")
                    || packageName.contains("whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName,
                        ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_TWITTER_TEXT);
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_FACEBOOK_TEXT);
                } else if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
                } else if (packageName.contains("whatsapp")) {
                    // Target whatsapp:
                    intent.putExtra(Intent.EXTRA_TEXT, SHARE_SMS_TEXT);
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(SHARE_MAIL_TEXT));
                    intent.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);
                    intent.setType("message/rfc822");
                }
                intentList.add(new LabeledIntent(intent, packageName, ri
                        .loadLabel(pm), ri.icon));
            }
        }
        SHARE_SMS_TEXT = "";
        SHARE_FACEBOOK_TEXT = "";
        SHARE_TWITTER_TEXT = "";
        SHARE_MAIL_TEXT = "";
        SHARE_MAIL_SUBJECT = "";

        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                intentList.toArray(new LabeledIntent[intentList
                        .size()]));
        startActivity(chooser);
    }

    /**
     * Slides the top bar and navigation layout back in over 200 ms. Each becomes visible when its
     * animation starts, and the page label reappears when the navigation animation ends.
     */
    void showButtons() {
        TranslateAnimation animate = new TranslateAnimation(0, 0,
                -mTopBarSwitcher.getHeight(), 0);
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {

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
        mTopBarSwitcher.startAnimation(animate);

        animate = new TranslateAnimation(0, 0, _navLayout.getHeight(),
                0);
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {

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

        _navLayout.startAnimation(animate);

        // Showing the bars also closes the options panel, so the bars and panel never open
        // together from here.
        if (ll_options_layout.getVisibility() == View.VISIBLE)
            ll_options_layout.setVisibility(View.GONE);

    }

    void showButtonsClip() {

        TranslateAnimation animate = new TranslateAnimation(0, 0,
                -mTopBarSwitcherClip.getHeight(), 0);
        animate.setDuration(200);
        animate.setAnimationListener(new Animation.AnimationListener() {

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
        mTopBarSwitcherClip.startAnimation(animate);
    }

    /**
     * Updates the navigation bar only when the page count is known and the current page lies
     * within it.
     */
    public void showPageNavigationBar() {
        if (CurrentVolume.getPageCount() > 0 && CurrentVolume.getPageCount() >= _currentPageno) {
            updatePageNavigationBar();
        }
    }

    /**
     * The email field is prefilled and locked when an address is known. The positive handler is
     * replaced after show, so incomplete input keeps the dialog open.
     */
    public void showReportAnIssuePopUp(String email_address, String title) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form_view = inflater.inflate(R.layout.viewer_feedback, null);
        final EditText et_message = form_view.findViewById(R.id.et_message);
        final EditText et_email = form_view.findViewById(R.id.et_email);
        if (email_address != null && !email_address.isEmpty()) {
            et_email.setText(email_address);
            et_email.setEnabled(false);
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(form_view)
                .setPositiveButton("Proceed",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create();
        alertDialog.show();

        alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!Helper.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String text = et_message.getText().toString();
                        String email = et_email.getText().toString();
                        // The email is checked before the message text. Only when both are present
                        // is the feedback sent and the dialog closed.
                        if (email == null || email.isEmpty()) {
                            Toast.makeText(mContext, "Please enter email", Toast.LENGTH_SHORT).show();
                        } else if (text == null || text.isEmpty()) {
                            Toast.makeText(mContext, "Please enter feedback", Toast.LENGTH_SHORT).show();
                        } else {
                            submitFeedback(email,text);
                            Toast.makeText(mContext, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    public void showToast(String text) {
        // A single Toast is reused and only its text changes. Where its view can be checked, it
        // is shown again only when it is not already on screen.
        if (toast == null)
            toast = Toast.makeText(_instance, text, Toast.LENGTH_SHORT);

        if (toast != null)
            toast.setText(text);

        if (toast.getView() == null || !toast.getView().isShown())
            toast.show();
    }

    public void stopDisconnectTimer() {
        disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Visibility of the navigation layout decides whether both bars hide or both show. Showing
     * also refreshes the page bar.
     */
    public void toggleToolBars() {
        if (_navLayout.getVisibility() == View.VISIBLE)
            hideButtons();
        else {
            showButtons();
            showPageNavigationBar();
        }
    }

    public void toggleToolBarsClip() {
        if (mTopBarSwitcherClip.getVisibility() == View.VISIBLE)
            hideButtonsClip();
        else
            showButtonsClip();

    }


    /**
     * Fills the download status from the available-page set. For example, 7 of 30 pages gives 7 *
     * 100 / 30 = 23 by integer division, shown as "Available pages 23% [ 7/30 ]". The line is
     * blank while the page count is unknown.
     */
    public void updateHeaderBar() {
        if (CurrentVolume.getPageCount() > 0) {


            int i = best_fit_generated_hash.size();

            if (i >= CurrentVolume.getPageCount()) {
                if (readingmode != null && !(readingmode.equals("s")))
                    tvDownloadStatus.setText("All pages available for offline reading");
                else
                    tvDownloadStatus.setText("Pages available for Preview");
                tv_pdftoggle.setVisibility(View.GONE);
            } else {

                // Offline, the status says so and the toggle offers "Resume", except in mode "s",
                // where it stays hidden.
                if (!Helper.isNetworkAvailable(_instance)) {
                    tvDownloadStatus.setText("No network available");
                    tv_pdftoggle.setVisibility(View.GONE);
                    if (readingmode == null || !(readingmode.equals("s"))) {
                        tv_pdftoggle.setVisibility(View.VISIBLE);
                        tv_pdftoggle.setText("Resume");
                    }

                } else {

                    int percentage = (i * 100 / CurrentVolume.getPageCount());
                    tvDownloadStatus.setText("Available pages " + percentage + "% [ " + i + "/" + CurrentVolume.getPageCount() + " ]");
                }
            }
        } else {
            tvDownloadStatus.setText("");
        }

    }



    /**
     * The seek range 0 to count minus one maps to pages 1 to count. For example, 40 pages on page
     * 7 gives max 39 and progress 6.
     */
    public void updatePageNavigationBar() {
        _navBar.setMax(CurrentVolume.getPageCount() - 1);
        _navBar.setProgress(_currentPageno - 1);
        _navBarValue.setText(getCurrentProgressValue());
    }

    @Override
    public void VPreExecute() {

    }

    /**
     * Posts vol_id and session_key to the shelf URL given as the first parameter. The second
     * parameter is a label that onPostExecute checks.
     */
    private class ShelfDataAsync extends AsyncTask<String, Void, String> {
        String request;
        boolean checkmyshelf = false;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            request = params[1];
            List<NameValuePair> _nameValuePairs = new ArrayList<NameValuePair>(2);
            _nameValuePairs.add(new BasicNameValuePair("vol_id", volume_id));
            _nameValuePairs.add(new BasicNameValuePair("session_key", userToken));

            RWViewerLog
                    .d(TAG, " ShelfDataAsync>>> shelf add api " + params[0]);
            RWViewerLog.d(TAG, " ShelfDataAsync>>> vol_id " + volume_id);
            RWViewerLog
                    .d(TAG, " ShelfDataAsync>>> session_key " + (userToken != null));

            String result = Download.postHttpResponse(params[0],
                    _nameValuePairs);
            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A false status shows the server's error message when there is one, and a default
                // message otherwise. Unparsable JSON is only printed.
                JSONObject shlefobj = new JSONObject(result);
                boolean status = shlefobj.getBoolean("status");
                if (status) {
                    if (request.equalsIgnoreCase("addtoshelf")) {
                        checkmyshelf = true;
                        btn_addtoshelf.setVisibility(View.GONE);
                        Toast.makeText(_instance, "Successfully Added in Shelf.",
                                Toast.LENGTH_SHORT).show();
                        String action_label = volume_id+" : "+_document.get_name();
                        Helper.AnalyticsEvent(mContext,"addtoshelf:", action_label, "PdfViewerActivity", 0);
                    }

                } else {

                    JSONObject err = shlefobj.getJSONObject("error");
                    String msg = "Failed to Add in Shelf.";
                    if (err != null && err.has("message"))
                        msg = err.getString("message");

                    Toast.makeText(_instance, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * checkmyshelf becomes true only when status, data and data.result are all present and true. A
     * null response or any parse failure leaves it false, which shows the add button.
     */
    private class CheckShelfAsync extends AsyncTask<String, Void, Void> {
        boolean checkmyshelf = false;

        @Override
        protected Void doInBackground(String... params) {

            String response = Download.getHttpResponse(params[0]);
            if (response != null) {
                try {
                    JSONObject result = new JSONObject(response);
                    boolean status = false;
                    if (result.has("status")) {
                        status = result.getBoolean("status");

                        if (status) {
                            if (result.has("data")) {
                                JSONObject data = result.getJSONObject("data");
                                if (data.has("result") && data.getBoolean("result"))
                                    checkmyshelf = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            RWViewerLog.d(TAG, " CheckShelfAsync >>>>>>>>>>>>>>>");

            if (!checkmyshelf) {
                RWViewerLog.d(TAG, " CheckShelfAsync >>>>>>>>>>>>>>> if btn_addtoshelf VISIBLE ");
                if(Viewerlib.getInstance().getLoginEnabled())
                    btn_addtoshelf.setVisibility(View.VISIBLE);
                // When the volume is not on the shelf, the button appears only if login is
                // enabled. Its handler is attached in either case.
                btn_addtoshelf.setOnClickListener(addToShelfListener);
            } else {
                RWViewerLog.d(TAG, " CheckShelfAsync >>>>>>>>>>>>>>> else btn_addtoshelf GONE ");
                btn_addtoshelf.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Parses the server response into a Publication off the main thread. A null publication ends
     * the flow with no further action.
     */
    private class Async_parseVolume extends AsyncTask<String, Void, Boolean> {
        private Publication publication;

        @Override
        protected Boolean doInBackground(String... params) {

            PublicationLoader productLoader = new PublicationLoader(mContext);
            productLoader.parseData(params[0]);
            publication = productLoader.getProduct();

            if (publication == null) {
                RWViewerLog.d(TAG, "volume null returning false>>>>>>>>>>..");
                return false;
            }

            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {

                // An archived flag of "1" shows the archived popup instead of opening the volume.
                if (publication.getIsArchived().equalsIgnoreCase("1")) {
                    showVolumeArchivedPopUp();
                    return;
                }

                _document = Document.createObject(String.valueOf(publication.getVolume_id()),
                        publication.getVolume_name(),
                        publication.getDescription(),
                        publication.getThumbpath(),
                        publication.getType(),
                        String.valueOf(publication.getTitle_id()),
                        publication.getName(),
                        publication.getPrice());

                // The read tracker is built only on this path, so volumes found in the last-read
                // list or the download table reach the other viewer with a null tracker.
                _volReadTracker = VolumeReadTracker.createObject(String.valueOf(publication.getVolume_id()), String.valueOf(publication.getTitle_id()), String.valueOf(publication.getPid()), publication.getType(), publication.getLanguage(), Float.valueOf(publication.getPrice()));
                _headerBarValue.setText(_document.get_titlename());
                // Sends the publication with action "read" before start_process continues the
                // normal flow.
                Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_VOL_READ);
                Bundle b = new Bundle();
                b.putSerializable("docObj", publication);
                b.putString("action_taken", "read");
                intent.putExtras(b);
                mContext.sendBroadcast(intent);
                start_process();
            }

        }

    }

    /**
     * Posts the feedback, device and user fields that submitFeedback set, and ignores the
     * response.
     */
    public class AsyncOperation extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            RWViewerLog.d(TAG, ": doInBackground starts");

            String url = params[0];
            List<NameValuePair> _nameValuePairs = new ArrayList<NameValuePair>(3);
            _nameValuePairs.add(new BasicNameValuePair("feedback_text", feedback_text));
            _nameValuePairs.add(new BasicNameValuePair("device_data", device_data));
            _nameValuePairs.add(new BasicNameValuePair("user_data", user_data));
            Download.postHttpResponse(url, _nameValuePairs);
            RWViewerLog.d(TAG, ": doInBackground ends");
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    /**
     * A single receiver type shared by all the registrations, which branches on the intent action.
     * Broadcasts without "pagenum" are treated as page 0.
     */
    public class Broadcast_Best_Fit extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int page_number = intent.getIntExtra("pagenum", 0);


            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_PDFLIST_SIZE_AVAILABLE)) {
                // Rebuilds the available-page set by checking stored images for pages 1 to the
                // page count.
                for (int i = 1; i <= CurrentVolume.getPageCount(); i++) {
                    if (BestFitDownloader.CheckImageExist(context, i))
                        best_fit_generated_hash.put(i, i);
                }

                // The progress dialog is showing only on the first report, so the toolbars are
                // toggled into view just once.
                if (_progressdialog.isShowing()) {
                    _progressdialog.dismiss();
                    toggleToolBars();
                }

                updateHeaderBar();

                resetPages();

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_TOGGLE_BAR)) {
                toggleToolBars();
            } else if (intent.getAction().equals(
                    VIEWERBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR) || intent.getAction().equals(
                    VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED_ERROR)) {
                String msg = intent.getStringExtra("ERROR_TYPE");
                // The failed page leaves the available set and the error count rises. A "network"
                // failure warns only when the device is actually offline.
                best_fit_generated_hash.remove(page_number);
                error_page_count++;

                if (msg.equals("network")) {
                    if (!Helper.isNetworkAvailable(mContext))
                        showToast("Sorry, no internet connectivity.");
                }

                if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED_ERROR)) {
                    // A "generation" failure of best-fit output is retried through retryBestFit,
                    // which caps the attempts per page.
                    if (msg.equals("generation")) { // retry best fit generation
                        showToast("Low memory for page " + page_number);
                        retryBestFit(page_number);
                        updateHeaderBar();
                    }
                }
            } else if (intent.getAction().equals(
                    VIEWERBroadcastConstant.VIEWER_BEST_FIT_GENERATED)) {

                // Repeated reports for the same page are ignored, so the header is refreshed only
                // when the available count changes.
                if (!best_fit_generated_hash.containsKey(page_number)) {

                    best_fit_generated_hash.put(page_number, page_number);

                    updateHeaderBar();
                }
            } else if(intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_LIST_NOT_AVAILABLE)){

                // Both online and offline, the progress dialog is closed and a snackbar offers the
                // "Ok" action that finishes the activity. Offline, the bars are also shown and the
                // status updated.
                if (!Helper.isNetworkAvailable(mContext)) {
                    showToast("Sorry, no internet connectivity.");
                    toggleToolBars();
                    tvDownloadStatus.setText("No Network available");

                }
                    if(_progressdialog!=null && _progressdialog.isShowing()) {
                        _progressdialog.dismiss();
                    }

                    showSnackBar("There seems a problem in loading this volume.Please try after some time.");

            } else if (intent.getAction().equals(
                    VIEWERBroadcastConstant.VIEWER_BEST_FIT_BITMAP_ERROR)) {
                showToast("Low memory.");
                // After the low-memory toast, a garbage collection is requested.
                System.gc();
            } else if (intent.getAction()
                    .equals(VIEWERBroadcastConstant.VIEWER_SINGLE_PAGES_DELETED)) {

                // Re-fetches the current page with priority after its content was deleted, then
                // refreshes the pager.
                pdfList = PdfLoader.getItemList();
                downloadSelectedPage(_currentPageno, pdfList.get(_currentPageno - 1).getKey());
                if (mPagesAdapter != null) {
                    mPagesAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction()
                    .equals(VIEWERBroadcastConstant.VIEWER_ALL_PAGES_DELETED)) {
                // After all pages are deleted, the jobs are halted and the download dispatched
                // again from the current page. The pager, the available set and the header are
                // reset.
                CurrentVolume.setCurrentPageNum(_currentPageno);
                ViewerClass.stop_jobs();
                start_download_process(volume_id, type, vol_name, vol_image);

                if (mPagesAdapter != null)
                    mPagesAdapter.notifyDataSetChanged();

                if (best_fit_generated_hash.size() > 0)
                    best_fit_generated_hash.clear();

                updateHeaderBar();
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF)) {
                RWViewerLog.d(TAG, " VIEWERBroadcastConstant.VIEWER_PROCESS_SHELF >>>>>>>>>>>>>>>");

                String mode = intent.getStringExtra("mode");
                ShelfProcess(mode);

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_DOWNLOAD_INITITATED)) {
                init();
            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_NETWORK_SLOW)) {

                // The slow-network snackbar appears only when Viewerlib enables it. Its action
                // switches to the light viewer with the same sequence as the switch button, and
                // any exception while building it is swallowed.
                if(Viewerlib.getInstance().getShowSlowNetworkSnackBar()) {

                    try {
                        Snackbar snackbar = Snackbar.make(_fl_main, "Slow network", Snackbar.LENGTH_LONG)
                                .setAction("Switch to light version", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //Cancel explecitely
                                        Intent intent = new Intent();
                                        intent.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT);
                                        sendBroadcast(intent);
                                        //Cancel download
                                        Intent intent1 = new Intent();
                                        intent1.setAction(VIEWERBroadcastConstant.VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT);
                                        mContext.sendBroadcast(intent1);
                                        Intent i = new Intent(_instance, ImageViewerActivity.class);
                                        i.putExtra("document", _document);
                                        i.putExtra("current_page_no", _currentPageno);
                                        i.putExtra("is_preview", is_preview);
                                        i.putExtra("show_HD_switch_dialog", false);
                                        i.putExtra("volReadTracker", _volReadTracker);
                                        startActivity(i);
                                        mPagesAdapter = null;
                                        _fl_main.removeAllViews();
                                        finish();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception ex){}
                }

            }
        }

    }

    /**
     * A plugin click of type "link" jumps to the page given in pvloadPageValue and toggles the
     * toolbars. Missing extras end in the catch, which only logs.
     */
    public class BoradcastLoadPluginView extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            try {
                if (b.getString("click_type").equalsIgnoreCase("link")) {
                    int loadPageValue = b.getInt("pvloadPageValue");
                    _currentPageno = loadPageValue;
                    resetPages();
                    toggleToolBars();
                }
            } catch (Exception e) {
                RWViewerLog.d(TAG, " checkPluginClick >>> BoradcastLoadPluginView video exception==" + e.toString());
            }
        }

    }

    /**
     * Downloads one page ahead of the background order, using the page number and key captured
     * when it was constructed.
     */
    public class CurrentPageDownloaderAsync extends AsyncTask<Void, String, Void> {
        private static final String TAG = "com.android.viewerlib.activity.CurrentPageDownloaderAsync";
        int page_num;
        String page_key;

        public CurrentPageDownloaderAsync(int _currentPageno, String key) {
            page_num = _currentPageno;
            page_key = key;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            RWViewerLog.d(TAG, "downloading page from CurrentPageDownloaderAsync!!!!!!!!!!!!!!!!!!!!!!>>>>>>>>>.>>>>>>>>>>>>" + page_num);
            // Uses the activity's current pdfDownloader field, which downloadSelectedPage replaces
            // before creating each task.
            pdfDownloader.downloadPageOnPrority(volume_id, page_num, page_key);


            return null;
        }

    }
}
