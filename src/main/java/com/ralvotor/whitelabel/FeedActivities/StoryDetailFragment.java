package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.inmobi.ads.InMobiBanner;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntitiesAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.RelatedStoriesAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.TagsAdapter;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.PostAuthorModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CommentConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.entity.designConfigs.TaboolaConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.StoryTracker;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.PausableHandler;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetFragment;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.quarifen.epaper.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import ads.interstitial.AdCallback;
import ads.interstitial.BannerAd;
import app.log.LogUtil;
import app.network.ApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback,
        View.OnTouchListener, YouTubePlayer.OnInitializedListener, StoryContract.StoryContractCallbacks {

    /**
     * Request code used by requestStoragePermission; onRequestPermissionsResult matches it and,
     * when the permission is granted, retries the card share on lastShareChannel.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;
    /**
     * The post on screen. newInstance sets it and fetchStoryById replaces it when a full fetch
     * returns a non-empty body. showStoryDetailsAfterLoad handles a null story by showing a
     * loading error, but most other methods read it without a null check.
     */
    public NewsStory story;
    /**
     * First body WebView. With the middle ad enabled it holds the first half of the split body;
     * otherwise it holds the whole body, or the share URL for posts without a body.
     */
    public WebView bodyWebView;
    /**
     * Copy of the last value passed to setUserVisibleHint, read by onStart, onStop, onResume and
     * showYoutubeView to decide whether playback work should run.
     */
    protected boolean visibleToUser;
    /**
     * Either "night mode" or the default "day mode", read from the storyPageMode preferences under
     * the key "mode"; it picks the color set in applyTheme and the background in setupWebView.
     */
    String themeMode;
    RelativeLayout rootView;
    SharedPreferences modePrefs;
    SharedPreferences fontPrefs;
    /**
     * Theme sizes for mobile plus the user offset stored under fontSize, computed in applyTheme.
     * Example: a theme title size of 20 with an offset of 2 gives 22. descFontSize is written into
     * the HTML body style in px.
     */
    float titleFontSize;
    float bylineFontSize;
    float descFontSize;
    /**
     * Runs the one-second delayed YouTube initialisation in showYoutubeView; releaseWebViews
     * removes every message queued on it.
     */
    Handler handler = new Handler();
    /**
     * Asset templates bodycontainer.html and bodycontainer2.html after applyFonts; loadBodyHtml
     * fills their description and style placeholders.
     */
    String bodyHtml = "";
    String bodyHtml2 = "";
    /**
     * The hosting activity, cast in onAttach. It stays null when the activity does not implement
     * StoryHostCallbacks, because the ClassCastException is caught there.
     */
    StoryHostCallbacks host;
    /**
     * Timer for live refreshes: liveRefreshRunnable is posted on it, onPause calls pause(),
     * onResume calls resume() and releaseWebViews removes the runnable.
     */
    PausableHandler mainHandler = new PausableHandler();
    BannerAd adBanner;
    /**
     * Millisecond position read from the YouTube player when its fragment is removed;
     * onInitializationSuccess passes it to loadVideo so the video continues where it stopped.
     */
    int resumePosition = 0;
    /**
     * Taken from theme.isReadMore in initConfigs. When true the middle ad is not loaded after the
     * top ad; it waits until the read-more container is tapped.
     */
    boolean readMoreEnabled;
    /**
     * Second half of the body from splitBodyParagraphs. An empty value means the body did not
     * split, which makes the first WebView, not the second, start the read-more height check.
     */
    String readMoreHtml = "";
    /**
     * The states are TelephonyManager call states: 1 ringing and 2 off-hook pause the player, 0
     * idle resumes it if a call paused it. The listener is registered only on API 23+, in onResume, and removed in
     * onPause.
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == 1) {
                pausePlayerForCall();
            } else if (state == 0) {
                resumePlayback();
            } else if (state == 2) {
                pausePlayerForCall();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private TitleTextView relatedTitle;
    private TitleTextView tagsTitle;
    private TitleTextView entityTitle;
    private StoryTitleTextView storyTitle;
    private ImageView fullImageView;
    private ImageView galleryIcon;
    private ImageView centreThumbImage;
    private BylineTextView bylineTextView;
    private FrameLayout frameLayout;
    private FrameLayout videoFrame;
    private FrameLayout webviewFrame;
    private FrameLayout parentContentFrameLayout;
    private ConstraintLayout playerLayout;
    private ImageView youtubeButton;
    private NestedScrollView scrollView;
    private YouTubePlayerSupportFragment youTubeFragment;
    private LinearLayout youtubeContainer;
    /**
     * YouTube video id extracted in setupStoryView from story.youTubeUrl; showYoutubeView creates
     * the YouTube fragment only when it is non-empty.
     */
    private String videoId;
    private YouTubePlayer youTubePlayer;
    private ProgressBar videoProgress;
    private LinearLayout middleAdContainer;
    private RelativeLayout middleAdLayout;
    private PlayerView playerView;
    private RecyclerView moreStoriesRecycler;
    private RecyclerView tagsRecycler;
    private RecyclerView entitiesRecycler;
    private RecyclerView categoryRecycler;
    private String backgroundColor;
    private String titleFontPath;
    private String titleColor;
    private String bylineFontPath;
    private String descColor;
    private String descFontPath;
    private String bylineColor;
    private String linkColor;
    private float fontSizeOffset;
    private LinearLayout relatedContainer;
    private LinearLayout webviewContainer;
    private LinearLayout tagsContainer;
    private LinearLayout entitiesContainer;
    private TextView readMoreButton;
    private TextView videoErrorView;
    private TextView excerptView;
    private RelativeLayout bottomAdLayout;
    private LinearLayout bottomAdContainer;
    private LinearLayout socialShareContainer;
    private LinearLayout photoDescriptionContainer;
    private LinearLayout topAdContainer;
    private LinearLayout inflatedContainer;
    private LinearLayout bottomContainer;
    private LinearLayout topContainer;
    private RelativeLayout topAdLayout;
    private RelativeLayout layoutHolder;
    private StoryDetailTheme theme;
    private AdConfig topAdConfig;
    private ProgrammaticAdsConfig programmaticConfig;
    private AdConfig bottomAdConfig;
    private RelatedStoriesAdapter relatedAdapter;
    private TagsAdapter tagsAdapter;
    private EntitiesAdapter entitiesAdapter;
    private CategoryAdapter categoryAdapter;
    private LinearLayout readMoreContainer;
    private boolean nightMode;
    private Button commentButton;
    private Toolbar toolbar;
    private PlatformConfig platformConfig;
    private ImaSdkAdsConfig imaConfig;
    /**
     * Current ExoPlayer. It is null until setupPlayer runs and again after releasePlayer, and
     * onPause and onStop also release it on API 23 and below.
     */
    private SimpleExoPlayer player;
    /**
     * Built in initIma only when IMA ads are enabled; setupPlayer wraps the media source with it,
     * and releaseAds releases it and sets it back to null.
     */
    private ImaAdsLoader imaLoader;
    /**
     * Resume point saved when the player goes idle, is released, is paused on older APIs or loses
     * the network. setupPlayer seeks here whenever the index differs from C.INDEX_UNSET; as an int
     * field it starts at 0, so the first player also seeks, to window 0 at position 0.
     */
    private int lastWindowIndex;
    private long lastPosition;
    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    private Dialog fullscreenDialog;
    /**
     * Last video URI passed to loadVideoUri; reused to rebuild the player on reconnect or resume
     * and to restart casting in onStart.
     */
    private Uri pendingUri;
    /**
     * Set once loadVideoUri has run, marking that a video exists to rebuild; resumeAfterStart and
     * the connectivity receiver only rebuild the player when it is true.
     */
    private boolean reloadPending;
    /**
     * Stops setupPlayer from running twice. Callers set it before building the player and
     * releasePlayer clears it, so the next load or resume creates a new player.
     */
    private boolean playerActive;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    private RelativeLayout popupLayout;
    private RelativeLayout popupFrame;
    private RelativeLayout castingMessage;
    private RelativeLayout fullScreenLayout;
    /**
     * Last inline video visibility seen by the scroll listener; the popup logic runs only when
     * this value changes, not on every scroll event.
     */
    private boolean networkTracked;
    /**
     * True while playerLayout sits in the floating popup; setupPlayer reads it to restore the same
     * placement after the player is rebuilt.
     */
    private boolean popupOpen;
    private View exoBottomLayout;
    private View nextButton;
    private View prevButton;
    private View rewindButton;
    private View fastForwardButton;
    private View controllerLayout;
    private CardView popupCard;
    private ImageView popupCloseIcon;
    private DefaultControlDispatcher controlDispatcher;
    private MediaRouteButton mediaRouteButton;
    private CastContext mCastContext;
    /**
     * Created lazily in startCast and dropped in clearCastPlayer; the IMA callbacks pause and
     * resume it around ads.
     */
    private CastPlayer castPlayer;
    /**
     * Set by reloadStory. onStart then restarts casting for pendingUri, and resumeAfterStart puts
     * the YouTube fragment back with a delayed start before clearing it.
     */
    private boolean reloadPendingFlag;
    /**
     * True when fullscreen was entered from the popup's own icon; exitFullscreen then reopens the
     * popup if the inline frame is off screen instead of returning inline.
     */
    private boolean fullscreenAfterRotate;
    private TextView authorNameView;
    private TextView authorDescView;
    private RelativeLayout authorLayout;
    private ImageView authorImage;
    private ImageView fullScreenIcon;
    private CardView facebookShare;
    private CardView mailShare;
    private CardView twitterShare;
    private CardView whatsappShare;
    /**
     * Channel of the last share attempt, kept so a card share can be retried once the storage
     * permission is granted.
     */
    private String lastShareChannel;
    /**
     * Copied from story.isLiveStory() in newInstance. handleLoadError clears it after a failed
     * live fetch, which stops refreshLiveStory from posting itself again.
     */
    private boolean liveStory;
    private CardView liveCard;
    /**
     * Measured width of the live badge; bindStoryDetails indents the first line of the title by
     * this width minus 10 px so the text starts after the badge.
     */
    private int liveCardWidth;
    /**
     * Set after the first read-more height check so scheduleReadMoreCheck measures only once per
     * fragment.
     */
    private boolean contentMeasured;
    private TextView photoDescriptionView;
    private TextView sourceLabel;
    private TextView sourceName;
    private ImageView sourceImage;
    /**
     * Set when initYoutube first adds the YouTube fragment; reloadStory and resumeAfterStart only
     * touch the YouTube fragment when it is true.
     */
    private boolean youTubeAdded;
    private View middleAdView;
    private View topAdView;
    private View bottomAdView;
    private TextView readTimeView;
    /**
     * Holds the delayed share-widget runnable; onStop and onPause remove widgetRunnable so the
     * dialog does not show after the page is left.
     */
    private Handler delayHandler;
    private Runnable widgetRunnable;
    private PlayerControlView castControlView;
    /**
     * True while the fullscreen dialog shows; the scroll listener skips popup changes then,
     * because the inline frame is empty.
     */
    private boolean fullscreenActive;
    private UserSessionPreferences ssoSession;
    private ScrollCallback scrollCallback;
    /**
     * Latches the bottom ad request so the scroll listener makes it at most once per fragment.
     */
    private boolean scrollLoadFired;
    private AppAdsConfig appAdsConfig;
    private Activity activity;
    private ProgressBar loadingBar;
    private LinearLayout scrollContent;
    private View loadingView;
    private ViewGroup videoLayout;
    private DescriptionTextView descriptionTextView;
    private DescriptionTextView descriptionTextView2;
    private WebView bodyWebView2;
    /**
     * Set by the first onPageFinished from either WebView, so the category header, comments and
     * social share are set up only once.
     */
    private boolean pageLoaded = false;
    /**
     * Set once related news, tags and entities have been requested. bindViews resets it and a
     * related-news network error clears it, so a later scroll near the end asks again.
     */
    private boolean relatedLoaded = false;
    private boolean fullscreenShowing = false;
    /**
     * Lets the player listener log the video-watched event only on the first STATE_READY after
     * each loadVideoUri build.
     */
    private boolean firstPlayback = true;
    /**
     * True while the video plays on the Cast device; setupPlayer then leaves the local player
     * paused instead of starting it.
     */
    private boolean castPlaybackActive = false;
    /**
     * Set when the player reaches STATE_IDLE; the connectivity receiver rebuilds the player on
     * reconnect only after this has happened.
     */
    private boolean playbackStarted = false;
    /**
     * Set on each page show and cleared by maybeRefreshLive; applyTheme reloads related content
     * only while it is true.
     */
    private boolean refreshOnLoad = true;
    /**
     * Lets the cast analytics event fire once per page show or per lost session; it is set again
     * when the page shows or the session drops.
     */
    private boolean castTrackPending = false;
    /**
     * Set only when a call paused a playing video, so resumePlayback restarts playback the call
     * stopped and never one the user paused.
     */
    private boolean pausedForCall = false;
    /**
     * Method reference kept in a field so the same instance can be posted and later removed from
     * mainHandler.
     */
    private Runnable liveRefreshRunnable = this::refreshLiveStory;
    private String logTag = StoryDetailFragment.class.getSimpleName();

    /**
     * Returns true only when ads are on globally and for feeds, a middle ad unit id is set, the
     * post type is news or astro, the body does not open with a YouTube iframe and the post is not
     * a web page. Calling isYoutubeBodyFirst here can rewrite story.body and story.postType. Any
     * exception, such as a null story, gives false. The result picks the split two-WebView layout
     * and whether the second WebView is paused, resumed and recolored.
     */
    private boolean isMiddleAdEnabled() {
        boolean enabled = false;
        try {
            if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null
                    && appAdsConfig.feedsAdsConfig.getMiddleAdConfig() != null) {
                boolean isAdEnabled = appAdsConfig.feedsAdsConfig.status;
                String adUnitID = appAdsConfig.feedsAdsConfig.getMiddleAdConfig().getAdUnitID();
                if (isAdEnabled && adUnitID != null && !TextUtils.isEmpty(adUnitID) && story.postType != null
                        && (story.postType.equalsIgnoreCase("news") || story.postType.equalsIgnoreCase("astro"))
                        && !isYoutubeBodyFirst() && !story.isWebPage) {
                    enabled = true;
                }
            }
            return enabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the first child plus the vertical padding is taller than the scroll view,
     * meaning the page can scroll. Example: a 1000 px view with 1200 px of content and no padding
     * gives true; a null child gives false.
     */
    private boolean isContentShort(NestedScrollView nestedScrollView) {
        View contentView = nestedScrollView.getChildAt(0);
        boolean isContentShort = false;
        if (contentView != null) {
            int contentViewHeight = contentView.getHeight();
            int scrollViewHeight = nestedScrollView.getHeight();
            int totalPadding = nestedScrollView.getPaddingTop() + nestedScrollView.getPaddingBottom();
            if (scrollViewHeight < contentViewHeight + totalPadding) {
                isContentShort = true;
            }
        }
        return isContentShort;
    }

    /**
     * Assigns the story, toolbar, layout and cast context straight onto the new instance without
     * an arguments bundle; position must be a valid index into postList, and liveStory is fixed
     * from the story at this point.
     */
    public static StoryDetailFragment newInstance(ArrayList<NewsStory> postList, int position, StoryDetailActivity activity, Toolbar toolbar, RelativeLayout layout, CastContext mediaContext) {
        StoryDetailFragment fragment = new StoryDetailFragment();
        NewsStory postObject = postList.get(position);
        fragment.story = postObject;
        if (postObject != null) {
            fragment.liveStory = postObject.isLiveStory();
        }
        fragment.toolbar = toolbar;
        fragment.layoutHolder = layout;
        fragment.mCastContext = mediaContext;
        return fragment;
    }

    /**
     * Looks up every view the fragment later touches from rootView, so it must run after inflation
     * and before any other setup. It also stores getActivity() in activity, which the rest of the
     * class uses, resets relatedLoaded, and ends by creating the IMA loader that setupPlayer
     * needs.
     */
    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        relatedLoaded = false;
        activity = getActivity();
        loadingBar = rootView.findViewById(R.id.progress_bar);
        scrollContent = rootView.findViewById(R.id.storyScrollViewLayout);
        loadingView = activity.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        videoLayout = rootView.findViewById(R.id.videoLayout);
        photoDescriptionView = rootView.findViewById(R.id.photoDescriptionTV);
        descriptionTextView = rootView.findViewById(R.id.storyDesc);
        descriptionTextView2 = rootView.findViewById(R.id.storyDesc1);
        storyTitle = rootView.findViewById(R.id.storyTitle);
        excerptView = rootView.findViewById(R.id.excerptTV);
        relatedTitle = rootView.findViewById(R.id.relatedTV);
        tagsTitle = rootView.findViewById(R.id.tagsTV);
        entityTitle = rootView.findViewById(R.id.entityTV);
        fullImageView = rootView.findViewById(R.id.storyThumbImage);
        galleryIcon = rootView.findViewById(R.id.galleryIV);
        centreThumbImage = rootView.findViewById(R.id.storyThumbCentreImageView);
        centreThumbImage.setVisibility(View.GONE);
        bylineTextView = rootView.findViewById(R.id.byAndTime);
        readTimeView = rootView.findViewById(R.id.storyReadTime);
        // For one stored language id the byline and read time are aligned to the end; the id is
        // compared as a literal against the saved language preference.
        if (Helper.getPref(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
            bylineTextView.setGravity(Gravity.END);
            readTimeView.setGravity(Gravity.END);
        }
        frameLayout = rootView.findViewById(R.id.frameforImage);
        parentContentFrameLayout = rootView.findViewById(R.id.parentContentFL);
        webviewFrame = rootView.findViewById(R.id.webviewContentFL);
        videoFrame = rootView.findViewById(R.id.nativeVideoPlayer);
        playerLayout = rootView.findViewById(R.id.playerRL);
        youtubeButton = rootView.findViewById(R.id.youtubeButton);
        youtubeContainer = rootView.findViewById(R.id.youtube_container);
        relatedContainer = rootView.findViewById(R.id.relatedLL);
        webviewContainer = rootView.findViewById(R.id.webviewLL);
        tagsContainer = rootView.findViewById(R.id.storyTagsLL);
        entitiesContainer = rootView.findViewById(R.id.entitiesLL);
        scrollView = rootView.findViewById(R.id.storyScrollView);
        commentButton = rootView.findViewById(R.id.commentBT);
        middleAdLayout = rootView.findViewById(R.id.story_box_ad_layout);
        middleAdContainer = middleAdLayout.findViewById(R.id.linearLayout);
        inflatedContainer = rootView.findViewById(R.id.inflatedLL);
        socialShareContainer = rootView.findViewById(R.id.socialShareLL);
        photoDescriptionContainer = rootView.findViewById(R.id.photoDescriptionLL);
        facebookShare = rootView.findViewById(R.id.fbShareCV);
        mailShare = rootView.findViewById(R.id.mailShareCV);
        twitterShare = rootView.findViewById(R.id.twitterShareCV);
        whatsappShare = rootView.findViewById(R.id.whatsappShareCV);
        liveCard = rootView.findViewById(R.id.liveCardLayout);

        bottomAdLayout = rootView.findViewById(R.id.bottom_ad_layout);
        bottomAdContainer = bottomAdLayout.findViewById(R.id.linearLayout);
        topAdLayout = rootView.findViewById(R.id.top_ad_layout);
        topAdContainer = topAdLayout.findViewById(R.id.linearLayout);
        bottomContainer = rootView.findViewById(R.id.bottomLL);
        topContainer = rootView.findViewById(R.id.topLL);

        bodyWebView = rootView.findViewById(R.id.storyWebView);
        bodyWebView2 = rootView.findViewById(R.id.storyWebView1);
        readMoreButton = rootView.findViewById(R.id.rmBT);
        readMoreContainer = rootView.findViewById(R.id.rmLL);
        readMoreContainer.setVisibility(View.GONE);
        readMoreButton.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);

        moreStoriesRecycler = rootView.findViewById(R.id.moreStoriesLayoutRV);
        tagsRecycler = rootView.findViewById(R.id.storyTagsRV);
        entitiesRecycler = rootView.findViewById(R.id.entitiesRV);
        categoryRecycler = rootView.findViewById(R.id.categoryRV);
        castingMessage = rootView.findViewById(R.id.castingMszRL);
        videoProgress = rootView.findViewById(R.id.progressBar2);

        authorNameView = rootView.findViewById(R.id.authorNameTV);
        authorDescView = rootView.findViewById(R.id.authorDescTV);

        authorLayout = rootView.findViewById(R.id.authorRL);
        authorImage = rootView.findViewById(R.id.authorIV);

        sourceLabel = rootView.findViewById(R.id.bySourceImageTV);

        sourceName = rootView.findViewById(R.id.bySourceNameTV);
        sourceImage = rootView.findViewById(R.id.bySourceImageIV);

        videoErrorView = rootView.findViewById(R.id.videoErrorTV);
        // Tapping the error text hides it; a YouTube source then falls back to the embedded
        // YouTube view, while other streams only lose the message and need a new load to play.
        videoErrorView.setOnClickListener(v -> {
            videoErrorView.setVisibility(View.GONE);
            Uri uri = Uri.parse(story.youTubeUrl);
            if (isYoutubeUri(uri)) {
                youtubeContainer.setVisibility(View.VISIBLE);
                showYoutubeView(false);
            } else {
                videoErrorView.setVisibility(View.GONE);
            }
        });
        int progressColor = Helper.getProgressColor(activity, AppConfiguration.getInstance().design);
        if (progressColor == 0) {//if no color is found in design progress will take primarydark color
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.primaryDark), PorterDuff.Mode.SRC_IN);
        } else {
            loadingBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }

        // Runs last so imaConfig and imaLoader exist before any player is built.
        initIma();
    }


    /**
     * Installs the one scroll listener that drives lazy loading, read tracking and the video
     * popup. Thresholds are pixels: scrollY from the top, or distance from the end of content.
     */
    private void setScrollListener(RelativeLayout rootLayout) {

        NestedScrollView.OnScrollChangeListener listener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            try {
                // The scroll position goes to the external callback first, before any tracking or
                // loading.
                if (scrollCallback != null) {
                    scrollCallback.onScrollChanged(scrollX, scrollY);
                }

                // Logs the read once per page show: showStoryDetailsAfterLoad sets the static flag
                // and the first scroll past 100 px clears it. Entity names are joined with ", "
                // and the trailing separator is cut, so [A, B] becomes "A, B".
                if (Helper.storyTrackPending && scrollY > 100) {
                    String entities = "";
                    if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                        for (int i = 0; i < story.entitiesArrayList.size(); i++) {
                            entities += story.entitiesArrayList.get(i).getName() + ", ";
                        }
                        entities = entities.substring(0, entities.length() - 2);
                    }
                    AnalyticsTracker.getInstance(activity).logPostRead(story, entities);
                    StoryTracker.getInstance(activity).trackRead(story, entities);
                    trackCategoryView();
                    Helper.storyTrackPending = false;
                }

                // For video posts, acts only when the inline frame's visibility flips and
                // fullscreen is off: leaving view while playing moves the player into the popup;
                // any other flip resumes a paused ad and closes an open popup.
                if (story.postType.equalsIgnoreCase("videos") || (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase(""))) {
                    boolean isVideoInNetwork = isViewVisible(videoFrame);
                    if (networkTracked != isVideoInNetwork && !fullscreenActive) {
                        networkTracked = isVideoInNetwork;
                        if (!isVideoInNetwork && !popupOpen && isPlayerPlaying()) {
                            openVideoPopup();
                        } else {
                            if (player != null && player.isPlayingAd()) {
                                resumePlayer();
                            }
                            if (popupOpen) {
                                closeVideoPopup();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // diff is how far the bottom of the last child lies below the visible bottom. Example:
            // child bottom 3000, view height 1800 and scrollY 800 give 400, which loads the bottom
            // ad (500 or less) but not related content (100 or less).
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                    .getScrollY()));
            if (diff <= 500 && !scrollLoadFired) {
                scrollLoadFired = true;
                loadBottomAd();
            }
            if (diff <= 100 && !relatedLoaded) {
                // Web-page posts never load related content; the flag is set before the requests
                // so later scroll events do not repeat them.
                if (story != null && !story.isWebPage) {
                    relatedLoaded = true;
                    loadTaboolaIfEnabled();
                    loadRelatedNews();
                    loadTags();
                    loadEntities();

                    // The share or trending widget shows at most once per 86400 seconds (one day),
                    // comparing the stored millisecond timestamp converted to seconds with now.
                    // When the share option is on it takes priority: the trending branch is not
                    // checked even if the share widget is still waiting out its day.
                    if (AppConfiguration.getInstance().design.storyDetailTheme.userLikelyToShare && NameConstant.IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG) {
                        long now = System.currentTimeMillis() / 1000;
                        long sharePref = Helper.getLongPref(activity, "share-widget-pref", "share_widget_last_shared") / 1000;
                        LogUtil.debugTagged(logTag, " " + (now - sharePref));
                        if (now - sharePref > 86400L) {
                            showShareWidget(story, false);
                        }
                    } else if (AppConfiguration.getInstance().design.storyDetailTheme.isShowTrendStory) {
                        long now = System.currentTimeMillis() / 1000;
                        long sharePref = Helper.getLongPref(activity, "share-widget-pref", "trending_share_widget_last_shared") / 1000;
                        LogUtil.debugTagged(logTag, " " + (now - sharePref));
                        if (now - sharePref > 86400L) {
                            loadPopularNews();
                        }
                    }
                }
            }
        };
        scrollView.setOnScrollChangeListener(listener);
    }

    /**
     * Picks colors, font sizes and the page background from the mode. Night mode uses fixed grey
     * and white on black; day mode reads the design theme, where bylineColor takes descFontColor
     * and colors the body text, and descColor takes byLineFontColor and colors the byline and read
     * time.
     */
    private void applyTheme() {
        themeMode = modePrefs.getString("mode", "day mode");
        if (themeMode.equalsIgnoreCase("night mode")) {

            descColor = "#aaaaaa";
            bylineColor = "#eeeeee";
            titleColor = "#ffffff";
            backgroundColor = "#000000";
            nightMode = true;

        } else {
            nightMode = false;
            backgroundColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.backgroundColor;
            titleColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.titleFontColor;
            bylineColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.descFontColor;
            descColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.byLineFontColor;
        }


        linkColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.linkColor;
        storyTitle.setTextColor(Color.parseColor(titleColor));
        descriptionTextView.setTextColor(Color.parseColor(bylineColor));
        descriptionTextView2.setTextColor(Color.parseColor(bylineColor));
        bylineTextView.setTextColor(Color.parseColor(descColor));
        readTimeView.setTextColor(Color.parseColor(descColor));


        // getInt throws if the key holds another type; the catch keeps the previous offset, which
        // is 0 the first time.
        try {
            fontSizeOffset = fontPrefs.getInt("fontSize", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.titleFontSizeForMobile + fontSizeOffset;
        bylineFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.bylineFontSizeForMobile + fontSizeOffset;
        descFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.descFontSizeForMobile + fontSizeOffset;
        rootView.setBackgroundColor(Color.parseColor(backgroundColor));
        LogUtil.debugTagged(logTag, "story Background: " + backgroundColor);
        // Restyles the read-more pill, which depends on nightMode and backgroundColor set just
        // above.
        applyCategoryLabelStyle();


        try {
            // When the theme is applied again after related content has loaded, related news, tags
            // and entities are rebuilt so their colors follow the new mode.
            if (refreshOnLoad && relatedLoaded) {
                loadRelatedNews();
                loadTags();
                loadEntities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks the source id up in the parsed source map. A found source sets the logo through
     * Picasso and the name text; an unknown id or an empty map hides sourceImage and leaves the
     * label and name as the caller set them.
     */
    private void loadSourceLogo(ImageView logoView, String newsSourceId) {

        HashMap<String, NewsSourceModel> list = new NewsSourceDataParser(activity).getMapNewsSourceModel();

        NewsSourceModel object = null;
        if (list != null && !list.isEmpty()) {
            object = list.get(newsSourceId);
        }
        if (object != null && logoView != null) {

            if (Helper.isNotEmpty(object.getIcon())) {

                LogUtil.debugTagged(logTag, object.getIcon());

                Picasso.with(activity).load(object.getIcon()).placeholder(R.drawable.placeholder_default_image_square).into(logoView);

            }

            if (Helper.isNotEmpty(object.getName())) {

                sourceName.setText(object.getName());

            }

        } else {
            sourceImage.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one Category per story category, tagged with the story's categoryType, and shows them
     * in a horizontal list. An exception partway through keeps the items already added. Tapping a
     * category calls reloadStory.
     */
    private void setupCategoryHeader() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.showCategoryHeader) {
            ArrayList<Category> categories = new ArrayList<>();
            if (story.categoryArray != null && story.categoryArray.size() > 0) {
                categoryRecycler.setVisibility(View.VISIBLE);
                try {
                    for (int i = 0; i < story.categoryArray.size(); i++) {
                        Category cat = new Category();
                        cat.Name = story.categoryArray.get(i).getCategoryName();
                        cat.categoryId = story.categoryArray.get(i).getCategoryId();
                        cat.type = story.categoryType;
                        categories.add(cat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                categoryRecycler.setLayoutManager(layoutManager);
                categoryAdapter = new CategoryAdapter(activity, categories, theme, () -> reloadStory());
                categoryRecycler.setAdapter(categoryAdapter);
            } else {
                categoryRecycler.setVisibility(View.GONE);
            }
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new ExoPlayer only while the page is visible; callers set playerActive first. It
     * wires the custom control view, popup and fullscreen controls and Cast buttons, then prepares
     * the source, wrapped in an IMA AdsMediaSource when IMA is enabled, and installs the player
     * listener.
     */
    private void setupPlayer(Uri mediaUri) {
        if (getUserVisibleHint()) {
            // Requests audio focus before playback, which setAudioFocus does only when other music
            // is active.
            setAudioFocus(true);
            player = ExoPlayerFactory.newSimpleInstance(activity, new DefaultTrackSelector());
            playerView = rootView.findViewById(R.id.playerView);

            castControlView = rootView.findViewById(R.id.cast_control_view);
            castControlView.setPlayer(player);
            castControlView.show();
            castControlView.setVisibility(View.VISIBLE);

            exoBottomLayout = castControlView.findViewById(R.id.exoBottomLL);
            controllerLayout = castControlView.findViewById(R.id.exo_controllerLL);
            nextButton = castControlView.findViewById(R.id.exo_next);

            prevButton = castControlView.findViewById(R.id.exo_prev);
            rewindButton = castControlView.findViewById(R.id.exo_rew);
            fastForwardButton = castControlView.findViewById(R.id.exo_ffwd);
            popupLayout = rootView.findViewById(R.id.videoPopupRL);
            popupFrame = rootView.findViewById(R.id.videoPopupFL);
            TextView popUpTitle = rootView.findViewById(R.id.videoPopupTitleTV);
            popUpTitle.setText(story.title);
            popupCard = rootView.findViewById(R.id.videoPopupCL);
            popupCard.setVisibility(View.GONE);
            popupCloseIcon = rootView.findViewById(R.id.pipCrossIB);
            fullScreenIcon = rootView.findViewById(R.id.fullScreenIV);
            fullScreenLayout = rootView.findViewById(R.id.fullScreenRL);
            mediaRouteButton = castControlView.findViewById(R.id.media_route_button);
            // With Chromecast enabled the Cast button is shown but not clickable until the player
            // listener sees STATE_READY.
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {
                mediaRouteButton.setVisibility(View.VISIBLE);
                mediaRouteButton.setClickable(false);
                CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), mediaRouteButton);
                MediaRouteButton mediaRouteButton2 = rootView.findViewById(R.id.media_route_button_casted);
                CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), mediaRouteButton2);
            } else {
                mediaRouteButton.setVisibility(View.GONE);
            }

            // Restores the popup state kept from before a rebuild, moving playerLayout into the
            // popup or back into the inline frame.
            if (popupOpen) {
                openVideoPopup();
            } else {
                closeVideoPopup();
            }

            // Tapping the video toggles both controllers together; returning false lets the view
            // handle the touch as well.
            playerView.setOnTouchListener((v, event) -> {
                if (castControlView.isVisible()) {
                    playerView.hideController();
                    castControlView.hide();
                } else {
                    playerView.showController();
                    castControlView.show();
                }

                return false;
            });

            controlDispatcher = new DefaultControlDispatcher();

            popupCloseIcon.setOnClickListener(v -> {
                pausePlayer();
                closeVideoPopup();
            });

            // Tapping the popup toggles the fullscreen icon over a 30% black scrim (alpha 0x4D),
            // and removes both on the next tap.
            fullScreenLayout.setOnClickListener(v -> {
                if (fullScreenIcon.getVisibility() == View.VISIBLE) {
                    fullScreenIcon.setVisibility(View.INVISIBLE);
                    fullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    fullScreenIcon.setVisibility(View.VISIBLE);
                    fullScreenLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                }
            });

            // Fullscreen from the popup passes true so exitFullscreen can put the player back in
            // the popup.
            fullScreenIcon.setOnClickListener(v -> {
                showPlayerControls();
                enterFullscreen(true);
            });

            createFullscreenDialog();

            setupFullscreenButton();

            playerView.setPlayer(player);

            String userAgent = null;

            if (activity != null) {
                userAgent = Util.getUserAgent(activity, getResources().getString(R.string.app_name));
            }

            // The final true allows cross-protocol redirects, for example a stream that redirects
            // from http to https; the timeouts are ExoPlayer's defaults.
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                    true);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, null, httpDataSourceFactory);
            MediaSource mediaSource = buildMediaSource(mediaUri, dataSourceFactory);

            // With a saved window the player seeks there and prepare is told not to reset the
            // position. Because lastWindowIndex starts at 0, a fresh player also takes this
            // branch, seeking to window 0 at position 0.
            boolean haveStartPosition = lastWindowIndex != C.INDEX_UNSET;
            if (haveStartPosition) {
                player.seekTo(lastWindowIndex, lastPosition);
            }
            if (imaLoader != null && imaConfig != null && imaConfig.isImaAdsEnable()) {
                AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, dataSourceFactory, imaLoader, playerView);
                imaLoader.setPlayer(player);
                // Of these callbacks only onEnded and onPlay act: when an ad ends with a Cast
                // session open, the Cast device resumes and the local player pauses behind the
                // casting message; when an ad starts, the Cast device pauses so the ad plays
                // locally.
                imaLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                    @Override
                    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {

                    }

                    @Override
                    public void onBuffering(AdMediaInfo adMediaInfo) {

                    }

                    @Override
                    public void onContentComplete() {

                    }

                    @Override
                    public void onEnded(AdMediaInfo adMediaInfo) {
                        if (castPlayer != null && castPlayer.isCastSessionAvailable() && Helper.castEnabled) {
                            castPlayer.setPlayWhenReady(true);
                            showCastingMessage();
                        }
                    }

                    @Override
                    public void onError(AdMediaInfo adMediaInfo) {

                    }

                    @Override
                    public void onLoaded(AdMediaInfo adMediaInfo) {

                    }

                    @Override
                    public void onPause(AdMediaInfo adMediaInfo) {

                    }

                    @Override
                    public void onPlay(AdMediaInfo adMediaInfo) {
                        if (castPlayer != null && castPlayer.isCastSessionAvailable() && Helper.castEnabled) {
                            castPlayer.setPlayWhenReady(false);
                            castingMessage.setVisibility(View.GONE);
                            resumePlayer();
                            castPlaybackActive = false;
                            LogUtil.debugTagged(logTag, "imaAdsLoader.addCallback() Pause Vidgyor " + AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
                            if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                                LogUtil.debugTagged(logTag, "imaAdsLoader.addCallback() Pause Vidgyor");

                                new LiveTVFullScreenActivity().G();
                            }
                        }
                    }

                    @Override
                    public void onResume(AdMediaInfo adMediaInfo) {

                    }

                    @Override
                    public void onVolumeChanged(AdMediaInfo adMediaInfo, int i) {

                    }
                });
                player.prepare(adsMediaSource, !haveStartPosition, false);
            } else {
                player.prepare(mediaSource, !haveStartPosition, false);
            }

            // Flips play-when-ready, which a new player has false, so this starts playback unless
            // the video is being cast.
            if (!castPlaybackActive) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Keeps the screen on only while playback is requested.
                    if (playWhenReady) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    LogUtil.debugTagged(logTag, "exo playbackState- " + playbackState + " playWhenReady-" + playWhenReady);
                    // Idle means stopped or failed, so the resume point is saved and
                    // playbackStarted lets the connectivity receiver rebuild later.
                    if (playbackState == Player.STATE_IDLE && player != null) {
                        lastWindowIndex = player.getCurrentWindowIndex();
                        lastPosition = Math.max(0, player.getContentPosition());
                        playbackStarted = true;
                    }
                    // The spinner shows only while buffering; READY hides it fully and enables the
                    // Cast button.
                    if (playbackState == Player.STATE_BUFFERING) {
                        videoProgress.setVisibility(View.VISIBLE);
                    } else {
                        videoProgress.setVisibility(View.INVISIBLE);
                    }

                    if (playbackState == Player.STATE_READY) {
                        videoProgress.setVisibility(View.GONE);
                        mediaRouteButton.setClickable(true);
                        // The watched event is logged once per build of the player, not once per
                        // play.
                        if (firstPlayback) {
                            AnalyticsTracker.getInstance(activity).logVideoWatched(story.title, story.postId, story.youTubeUrl, story.guid);
                            firstPlayback = false;
                        }
                        LogUtil.debugTagged(logTag, "onPlayerStateChanged Pause Vidgyor " + AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                            LogUtil.debugTagged(logTag, "onPlayerStateChanged() Pause Vidgyor");
                            new LiveTVFullScreenActivity().G();
                        }

                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.EventListener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                // With a network, source and renderer errors fall back to the YouTube view and
                // unexpected errors release the player and offer a retry. Without a network the
                // player is released and the text offers a retry once connected.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    if (Helper.isNetworkConnected(activity)) {
                        switch (error.type) {
                            case ExoPlaybackException.TYPE_SOURCE:
                                LogUtil.errorTagged("exoUri", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                                youtubeContainer.setVisibility(View.VISIBLE);
                                showYoutubeView(false);
                                break;
                            case ExoPlaybackException.TYPE_RENDERER:
                                youtubeContainer.setVisibility(View.VISIBLE);
                                showYoutubeView(false);
                                LogUtil.errorTagged("exoUri", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                                break;
                            case ExoPlaybackException.TYPE_UNEXPECTED:
                                LogUtil.errorTagged("exoUri", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                                videoErrorView.setVisibility(View.VISIBLE);
                                releasePlayer();
                                videoErrorView.setText("Some thing went wrong\nTap to retry");
                                break;
                        }
                    } else {
                        videoErrorView.setVisibility(View.VISIBLE);
                        releasePlayer();
                        videoErrorView.setText("No Internet Connection\nTap to retry");
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    LogUtil.errorTagged("exoUri", "onPositionDiscontinuity: " + reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    LogUtil.errorTagged("exoUri", "onPlaybackParametersChanged: " + playbackParameters.pitch);
                }

                @Override
                public void onSeekProcessed() {

                }
            });
        }
    }

    /**
     * Uses only the first author. Name and description show only when non-empty, in the theme's
     * author sizes and color, and the photo falls back to the default profile drawable.
     */
    private void bindAuthor() {

        List<PostAuthorModel> postAuthorList = story.getPostAuthorList();

        if (postAuthorList != null && postAuthorList.size() > 0) {

            String name = postAuthorList.get(0).getName();
            String designation = postAuthorList.get(0).getDescription();
            String imagePath = postAuthorList.get(0).getImagePath();


            if (Helper.isNotEmpty(name)) {
                authorLayout.setVisibility(View.VISIBLE);
                authorNameView.setText(name);
                authorNameView.setTextSize(theme.getAuthorTitleTextSize());
                authorNameView.setTextColor(Color.parseColor(theme.getAuthorFontColor()));
            }


            if (Helper.isNotEmpty(designation)) {
                authorDescView.setVisibility(View.VISIBLE);
                authorDescView.setText(designation);
                authorDescView.setTextSize(theme.getAuthorDescTextSize());
                authorDescView.setTextColor(Color.parseColor(theme.getAuthorFontColor()));
            }


            if (Helper.isNotEmpty(imagePath)) {

                Picasso.with(activity).load(postAuthorList.get(0).getImagePath()).placeholder(R.drawable.profile_default_image).into(authorImage);

            } else {
                authorImage.setImageResource(R.drawable.profile_default_image);
            }
        }

    }

    /**
     * The fullscreen button inside the control view toggles between entering fullscreen inline
     * (false, so exiting returns inline) and exiting.
     */
    private void setupFullscreenButton() {
        PlayerControlView controlView = rootView.findViewById(R.id.cast_control_view);
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);

        fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setOnClickListener(v -> {
            if (!fullscreenShowing) {
                enterFullscreen(false);
            } else {
                exitFullscreen();
            }
        });
    }

    /**
     * Shows the lead image. With theme.imageRatio as "w,h" the height is the width times h/w, both
     * converted to px. Example: "16,9" on a 1080 px wide screen gives 1080 × 9 / 16 = 607 px.
     * Without a ratio the image wraps its content.
     */
    private void openStoryImage(String image_url) {

        fullImageView.setVisibility(View.VISIBLE);
        centreThumbImage.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = Helper.getDisplayMetrics(activity);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        if (Helper.isNotEmpty(theme.imageRatio)) {
            String ratio[] = theme.imageRatio.split(",");
            double height = widthPixels * ((double) Helper.dpToPx(activity, Float.parseFloat(ratio[1]))
                    / Helper.dpToPx(activity, Float.parseFloat(ratio[0])));
            if (height != 0) {
                fullImageView.getLayoutParams().height = (int) height;
                fullImageView.requestLayout();
            }
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fullImageView.setLayoutParams(layoutParams);
        }

        // With random gallery on, the lead image followed by every gallery image is cycled by
        // animateGalleryImages from index 0, looping.
        if (story.galleries != null && story.galleries.size() > 0 && theme.isRandomGallery) {
            ArrayList<String> gallery = new ArrayList<>();
            gallery.add(image_url);
            for (int i = 0; i < story.galleries.size(); i++) {
                gallery.add(story.galleries.get(i).imagePath);
            }
            animateGalleryImages(0, true, gallery);
        } else {

            // The gallery icon appears only for more than one gallery image and no video URL.
            if (story.galleries != null && story.galleries.size() > 1 && !Helper.isNotEmpty(story.youTubeUrl)) {
                galleryIcon.setVisibility(View.VISIBLE);
            } else {
                galleryIcon.setVisibility(View.GONE);
            }

            // An empty image URL hides the image frame and the YouTube button instead of showing a
            // placeholder.
            if (image_url != null && !TextUtils.isEmpty(image_url)) {

                Picasso.with(activity).load(image_url).placeholder(R.drawable.placeholder_default_image).into(fullImageView);

            } else {
                hideImageViews();
            }
        }
    }

    /**
     * A full-screen dialog without an action bar; back while fullscreen first puts the player back
     * inline or in the popup, then the default handling dismisses.
     */
    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Overscan) {
            @Override
            public void onBackPressed() {
                if (fullscreenShowing) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Pauses through the control dispatcher so the change goes the same way as a user tap; does
     * nothing before a player exists.
     */
    private void pausePlayer() {
        try {
            if (controlDispatcher != null && player != null) {
                controlDispatcher.dispatchSetPlayWhenReady(player, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playing means play-when-ready is set and the state is neither ended nor idle, so a buffering
     * video counts as playing.
     */
    private boolean isPlayerPlaying() {
        return player != null && player != null && player.getPlaybackState() != Player.STATE_ENDED &&
                player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    /**
     * Records the channel for a retry after the permission request, tracks the share, then sends a
     * rendered card image unless card sharing is disabled in the platform config.
     */
    private void shareVia(String app) {
        try {
            lastShareChannel = app;
            StoryTracker.getInstance(activity).trackShare(story, app);
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, inflatedContainer, app);
            } else {
                Helper.shareWithoutCard(story, activity, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isYoutubeUri(Uri mediaUri) {
        try {
            String videoType = story.getVideoType();
            if (Helper.isNotEmpty(videoType)) {
                if (videoType.equalsIgnoreCase("youtube")) {
                    return true;
                }
            } else {
                String host = mediaUri.getHost();
                if ("www.youtube.com".equals(host)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Releases the IMA loader and clears the player's overlay, then drops playerView;
     * releasePlayer does nothing without playerView, so it has to run before this.
     */
    private void releaseAds() {
        if (imaLoader != null) {
            imaLoader.release();
            imaLoader = null;
        }
        if (playerView != null) {
            playerView.getOverlayFrameLayout().removeAllViews();
            playerView = null;
        }
    }

    /**
     * Shows the casting overlay and pauses the local player so sound comes only from the Cast
     * device.
     */
    private void showCastingMessage() {
        castingMessage.setVisibility(View.VISIBLE);
        castPlaybackActive = true;
        pausePlayer();
    }

    /**
     * Falls back to the programmatic top-ad config when none is set. It continues when ads are off
     * globally or feed ads are on; otherwise it logs feed_config_disable. The empty-unit,
     * disabled, loaded and failed paths all call showAdsAfterBody unless read-more is on, so the
     * middle ad follows the top ad.
     */
    private void loadTopAd() {

        try {
            if (topAdConfig == null && programmaticConfig != null) {
                topAdConfig = programmaticConfig.storyTopAdConfig;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-top", "config_in_catch_block", "banner_ad_failure");
        }

        if (activity != null) {
            if (appAdsConfig == null || !appAdsConfig.isStatus() || appAdsConfig.feedsAdsConfig == null
                    || appAdsConfig.feedsAdsConfig.status) {

                // Created here and reused by loadBottomAd and loadMiddleAd, so those need
                // loadTopAd to have run first.
                adBanner = new BannerAd(null, activity, false, true);

                if (topAdConfig != null && topAdConfig.isEnable()) {
                    if (TextUtils.isEmpty(topAdConfig.getAdUnitID())) {

                        AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-top", "ad_unit_id_empty", "banner_ad_failure");
                        if (!readMoreEnabled) {
                            showAdsAfterBody(readMoreHtml);
                        }
                        return;
                    }

                    topAdContainer.setVisibility(View.VISIBLE);
                    topAdLayout.setVisibility(View.VISIBLE);
                    topAdContainer.removeAllViews();
                    if (appAdsConfig != null && appAdsConfig.isStatus()) {

                        activity.runOnUiThread(() -> {
                            String topAD = topAdConfig != null ? topAdConfig.getAdUnitID() : "";
                            LogUtil.debugTagged("Stories", "top adId: " + topAD);
                            if (!TextUtils.isEmpty(topAD)) {

                                // Width and height come as strings and are parsed as ints; a
                                // non-numeric value throws inside this UI runnable.
                                AdSize Size_width_height = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));

                                topAdView = adBanner.loadCustomSizeBanner(Size_width_height, topAD, topAdConfig.getPubmaticAdUnitID(), story, false, true, "Banner-top", topAdContainer, new AdCallback() {
                                    @Override
                                    public void onSuccess() {
                                    if (!readMoreEnabled) {
                                        showAdsAfterBody(readMoreHtml);
                                    }
                                    }

                                    // A failed top ad is treated like a loaded one so the middle
                                    // ad still goes ahead.
                                    @Override
                                    public void onFailure(String reason) {
                                        onSuccess();
                                    }
                                }, topAdConfig.getAdType());
                                topAdContainer.setVisibility(View.VISIBLE);

                            }
                        });
                    }
                } else if (!readMoreEnabled) {
                    showAdsAfterBody(readMoreHtml);
                }
                return;
            }
        }
        AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-top", "feed_config_disable", "banner_ad_failure");
    }

    @Override
    public void onPermissionNeeded() {
        requestStoragePermission();

    }


    /**
     * Logs a category read only when both the category id and name are non-empty.
     */
    private void trackCategoryView() {
        if (story != null) {
            if (story.categoryId != null && !story.categoryId.isEmpty()) {
                if (story.categoryName != null && !story.categoryName.isEmpty()) {
                    AnalyticsTracker.getInstance(activity).logCategoryPostsRead(story.categoryId, story.categoryName);
                }
            }
        }
    }

    /**
     * Splits body HTML in two for the middle ad. It splits on "<p", or on "<div" when there is no
     * "<p", drops an empty first chunk, rejoins chunks that cut an iframe or blockquote apart,
     * then puts the first median chunks in result[0] and the rest in result[1]. Example: five
     * chunks give median 2, so chunks 0–1 and 2–4. Halves are built only in the "<p" case; when
     * both end up empty, or on any exception, the whole body goes in result[0] and result[1] is
     * empty.
     */
    private String[] splitBodyParagraphs(String body) {

        try {
            String fCopy = "";
            String sCopy = "";
            String[] result = new String[2];
            String[] strSplited = body.split("<p");
            boolean p = true;
            if (strSplited.length <= 1) {
                strSplited = body.split("<div");
                p = false;
            }
            List<String> contentList = new ArrayList<String>(Arrays.asList(strSplited));
            if (contentList.size() > 0) {
                if (TextUtils.isEmpty(contentList.get(0)))
                    contentList.remove(0);
            }

            ArrayList<String> fin = splitByTag(contentList, "iframe", p);
            contentList.clear();
            contentList.addAll(fin);
            fin.clear();
            fin = splitByTag(contentList, "blockquote", p);

            int median = fin.size() / 2;
            if (p) {
                for (int i = 0; i < median; i++) {
                    fCopy = appendParagraph(fin, fCopy, i, "</p>", "<p");
                }
                for (int j = median; j < fin.size(); j++) {
                    sCopy = appendParagraph(fin, sCopy, j, "</p>", "<p");
                }
            }
            // When the first half is empty, for example a single chunk giving median 0, the second
            // half moves up and the body is not split.
            if (TextUtils.isEmpty(fCopy)) {
                fCopy = sCopy;
                sCopy = "";
            }
            result[0] = fCopy;
            result[1] = sCopy;
            if (TextUtils.isEmpty(fCopy) && TextUtils.isEmpty(sCopy)) {
                result[0] = story.body;
                result[1] = "";
            }

            return result;
        } catch (Exception e) {
            return new String[]{story.body, ""};
        }
    }

    /**
     * Splitting on "<p" strips that prefix from each chunk; it is put back when the chunk contains
     * the closing tag and its open and close counts differ. Example: ">Hello</p>" has one close
     * and no open, so "<p>Hello</p>" is appended.
     */
    @NonNull
    private String appendParagraph(ArrayList<String> contentList, String fCopy, int i, String stringToSplit, String stringToAppend) {
        String each = contentList.get(i);
        int closeP = StringUtils.countMatches(each, stringToSplit);
        int openP = StringUtils.countMatches(each, stringToAppend);
        if (contentList.get(i).contains(stringToSplit) && closeP != openP) {
            fCopy = fCopy + stringToAppend + each;
        } else {
            fCopy = fCopy + each;
        }
        return fCopy;
    }

    /**
     * Waits 100 ms so the layout can settle, then sets up the share icons, runs loadSocialMediaJS
     * in both pages, and, when the page cannot scroll, loads related content right away because
     * the scroll listener would never reach its threshold.
     */
    private void loadSocialAndTrack() {
        new Handler().postDelayed(() -> {
            setupSocialShare();
            if (bodyWebView2 != null)
                bodyWebView2.loadUrl("javascript:loadSocialMediaJS()");
            if (bodyWebView != null)
                bodyWebView.loadUrl("javascript:loadSocialMediaJS()");
            if (!isContentShort(scrollView)) {
                if (story != null && !story.isWebPage) {
                    relatedLoaded = true;
                    loadRelatedNews();
                    loadTaboolaIfEnabled();
                    loadTags();
                    loadEntities();
                }
            }
        }, 100);

    }

    /**
     * Shows the native video frame instead of the YouTube container and image; a load failure is
     * logged without stopping the rest.
     */
    private void showVideoFallback(Uri mediaUri) {
        videoFrame.setVisibility(View.VISIBLE);
        youtubeContainer.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
        try {
            loadVideoUri(mediaUri, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideImageViews();
    }

    /**
     * The reload icon gets a close glyph and works as a close button: tapping hides the frame and
     * releases the player and ads. The player is built only when none is active; later calls just
     * hide a visible spinner. Casting is tried on every call, and reloadPending records that a URI
     * exists for later rebuilds.
     */
    private void loadVideoUri(Uri mediaUri, String title) {
        ImageView reloadIcon = rootView.findViewById(R.id.reloadIV);
        IconDrawable closeDrawable = new IconDrawable(activity, Iconify.IconValue.fa_close);
        closeDrawable.color(ContextCompat.getColor(activity, R.color.white));
        closeDrawable.actionBarSize();
        reloadIcon.setImageDrawable(closeDrawable);
        pendingUri = mediaUri;
        LogUtil.infoTagged("exoUri", mediaUri.toString());
        if (!playerActive) {
            playerActive = true;
            firstPlayback = true;
            setupPlayer(pendingUri);
        } else if (videoProgress != null && videoProgress.getVisibility() == View.VISIBLE) {
            videoProgress.setVisibility(View.GONE);
        }
        if (pendingUri != null) {
            startCast(mediaUri);
        }
        reloadPending = true;
        reloadIcon.setOnClickListener(v -> {
            videoFrame.setVisibility(View.GONE);
            releasePlayer();
            releaseAds();
        });
    }

    /**
     * Restores the full control set that hidePlayerControls removed for the popup.
     */
    private void showPlayerControls() {
        if (castControlView != null)
            castControlView.show();
        exoBottomLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        fastForwardButton.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests popular posts over the configured search duration, or 3 without a config, and shows
     * one picked at random in the trending share widget. Error responses are ignored.
     */
    private void loadPopularNews() {

        PopularNewsConfig popularNewsConfig = null;
        try {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null) {
                popularNewsConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int duration = popularNewsConfig != null ? popularNewsConfig.getSearchDuration() : 3;

        String url = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(activity).websiteKey + "/record/10/duration/" + duration;

        ApiClient.getInstance(activity).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean("status")) {

                    JSONArray storiesArray = jsonObject.optJSONArray("data");

                    if (storiesArray != null && storiesArray.length() > 0) {

                        int max = storiesArray.length();

                        // Both random sources give an index from 0 to max−1; ThreadLocalRandom is
                        // used from API 21.
                        int random = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? ThreadLocalRandom.current().nextInt(0, max)
                                : new Random().nextInt(max);

                        NewsStory mRelpop = new NewsStory(storiesArray.optJSONObject(random));
                        showShareWidget(mRelpop, true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    /**
     * Fetches the full post; bLive adds "/live/1" to the URL. A successful response with a
     * non-empty body replaces story, notifies the host and renders again; an empty body leaves the
     * screen unchanged. A false status, a parse error or a network error goes to handleLoadError.
     */
    private void fetchStoryById(Context context, String postId, final boolean bLive) {

        String url = AppConfiguration.POST_BY_ID_URL + postId + "/token/" + AppConfiguration.getInstance(context).websiteKey + "/object/full";

        if (bLive) {
            url += "/live/1";
        }

        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {

                    try {
                        if (response.getBoolean("status")) {

                            JSONObject storyObject = response.getJSONObject("data");
                            NewsStory updatedStory = new NewsStory(storyObject);
                            if (updatedStory.body != null && !TextUtils.isEmpty(updatedStory.body)) {
                                story = updatedStory;
                                try {
                                    if (host != null && story != null)
                                        host.onStoryLoaded(story);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                renderStory(bLive);
                            }
                        } else {
                            handleLoadError(bLive);
                        }
                    } catch (Exception e) {
                        handleLoadError(bLive);
                    }

                } else {
                    handleLoadError(bLive);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleLoadError(bLive);
            }
        }, true);

    }

    /**
     * Hides the loader. A failed live fetch with a network retries once as a normal fetch with
     * liveStory cleared, which also ends the refresh loop. When connectivity exists but the
     * network is not connected, an indefinite snackbar offers RETRY, which reruns
     * showStoryDetailsAfterLoad only once the network is back.
     */
    private void handleLoadError(boolean bLive) {
        try {
            loadingBar.setVisibility(View.GONE);
            if (Helper.isNetworkConnected(activity) && bLive) {
                liveStory = false;
                fetchStoryById(activity, story.postId, false);
            }

            if (Helper.isConnectivityAvailable(activity) && !Helper.isNetworkConnected(activity)) {
                try {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                    // A listener is needed for the action button to appear; the real handler is
                    // installed in onShown so a tap without a network leaves the snackbar up.
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onShown(Snackbar snackbar1) {

                            super.onShown(snackbar1);

                            snackbar1.getView().findViewById(R.id.snackbar_action).setOnClickListener(v -> {
                                if (Helper.isNetworkConnected(activity)) {
                                    snackbar.dismiss();
                                    showStoryDetailsAfterLoad();
                                }

                            });
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback gets every scroll position before the fragment's own handling.
     */
    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /**
     * Fills the template placeholders: the description takes the body or its first half, and the
     * paragraph style takes the font size in px, the body color and a font family. With the middle
     * ad on and not live, the two halves go into two WebViews; otherwise the whole body goes into
     * the first and the second is hidden. Video posts whose theme hides the description skip the
     * WebView and only finish the loading bar.
     */
    private void loadBodyHtml(String bodyHtml, String bodyHtml2, boolean bLive) {

        if (Helper.isNotEmpty(bodyHtml)) {
            String strBodyHtml = story.body;

            // A leading YouTube iframe is stripped from the body because that video plays in the
            // native YouTube view.
            if (isYoutubeBodyFirst() && activity.getPackageName() != null) {
                strBodyHtml = getBodyWithoutIframe();
            }

            String[] arraySplit = splitBodyParagraphs(strBodyHtml);
            readMoreHtml = arraySplit[1];
            String spitedBody = arraySplit[0];
            // A leftover ">" from the "<p" split is dropped so it does not show as text.
            if (Helper.isNotEmpty(spitedBody) && spitedBody.startsWith(">")) {
                spitedBody = spitedBody.substring(1);
            }

            String replacedHtml = bodyHtml.replace("<%= description %>", spitedBody);
            String replacedHtml2 = bodyHtml2.replace("<%= description %>", arraySplit[1]);

            String fontFamily;
            // One application id gets a specific web font family; every other app uses sans-serif.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ibee.namasthetelangana")) {
                fontFamily = "'Mandali', sans-serif";
            } else {
                fontFamily = "sans-serif";
            }

            String storyParaStyle = "font-size: " + descFontSize + "px;color: " + bylineColor + ";font-family: " + fontFamily + ";";

            replacedHtml = replacedHtml.replaceAll("<%= storydetailpara.style %>", storyParaStyle);
            replacedHtml2 = replacedHtml2.replaceAll("<%= storydetailpara.style %>", storyParaStyle);

            String base = "";
            try {
                URL url = new URL(story.shareUrl);
                String path = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
                base = url.getProtocol() + "://" + url.getHost() + path;
            } catch (Exception e) {

            }

            if (isMiddleAdEnabled() && !bLive) {
                setupWebView(bodyWebView, base, replacedHtml, 1);
                setupWebView(bodyWebView2, base, replacedHtml2, 2);
            } else {
                if (story.postType != null && story.postType.equalsIgnoreCase("videos") && theme != null && !theme.isVideoDesc) {
                    if (loadingBar != null) {
                        loadingBar.setProgress(100);
                        loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    String fullHtml = bodyHtml.replace("<%= description %>", strBodyHtml)
                            .replaceAll("<%= storydetailpara.style %>", storyParaStyle);
                    setupWebView(bodyWebView, base, fullHtml, 1);
                }
                bodyWebView2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each call reuses the CastPlayer, creating one when none is held. If a session is already up, it replaces queue item 0 and
     * casts from the start; the listener later recasts from the local position when a session
     * appears.
     */
    private void startCast(Uri mediaUri) {
        final MediaQueueItem mediaQueueItem = buildQueueItem(mediaUri);
        if (castPlayer == null) {
            castPlayer = new CastPlayer(mCastContext);
        }
        // Casting starts now only with a live session and the global Helper.castEnabled switch
        // both on.
        if (castPlayer.isCastSessionAvailable() && Helper.castEnabled) {

            // Replaces the single queued item and plays from the start.
            castPlayer.removeItem(0);
            castPlayer.loadItem(mediaQueueItem, 0);
            showCastingMessage();
            if (castTrackPending) {
                castTrackPending = false;
                AnalyticsTracker.getInstance(activity).logCastEvent(story, "video", story.youTubeUrl);
            }
        } else {
            castingMessage.setVisibility(View.GONE);
            castPlaybackActive = false;
        }
        // The listener is replaced on every call. A new session casts from the local content
        // position, so a video 42 s in continues at 42 s on the device, and a lost session shows a
        // snackbar and allows the cast event to be logged again.
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                if (castPlayer != null) {
                    showCastingMessage();
                    long position = 0;
                    if (player != null) {
                        position = player.getContentPosition();
                    }
                    lastPosition = Math.max(0, position);

                    castPlayer.loadItem(mediaQueueItem, lastPosition);

                    if (castTrackPending) {
                        castTrackPending = false;
                        AnalyticsTracker.getInstance(activity).logCastEvent(story, "video", story.youTubeUrl);
                    }
                }
            }

            @Override
            public void onCastSessionUnavailable() {
                castTrackPending = true;
                Snackbar.make(activity.findViewById(android.R.id.content), "Cast Connection Lost", Snackbar.LENGTH_SHORT).show();
                castingMessage.setVisibility(View.GONE);
                castPlaybackActive = false;
            }
        });
    }

    /**
     * YouTube sources go to the embedded YouTube fragment; anything else plays in ExoPlayer.
     */
    private void playYoutubeOrStream() {

        Uri mediaUri = Uri.parse(story.youTubeUrl);

        if (isYoutubeUri(mediaUri)) {

            playYoutubeSimple();

        } else {

            showVideoFallback(mediaUri);
        }
    }

    /**
     * Passes the whole story so the gallery screen can show all of its images.
     */
    private void openGallery() {
        Intent i = new Intent(activity, PhotoGalleryActivity.class);
        i.putExtra("is_from_detail_page", true);
        i.putExtra("post", story);
        startActivity(i);
    }

    /**
     * Theme, platform config and programmatic ads are read only while still null, so later
     * onCreateView calls keep the first values; appAdsConfig is read again each time. A null
     * appAdsConfig throws in the programmatic lookup, which is caught and leaves it null.
     */
    private void initConfigs() {

        if (theme == null) {
            try {
                theme = AppConfiguration.getInstance().design.storyDetailTheme;
                readMoreEnabled = theme.isReadMore;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (platformConfig == null) {
            platformConfig = AppConfiguration.getInstance().platFormConfig;
        }
        if (platformConfig != null) {
            appAdsConfig = platformConfig.getAppAdsConfig();
        }

        if (programmaticConfig == null) {
            try {
                if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                    programmaticConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The four share buttons all go through shareVia with their channel name; web-page posts and
     * themes without social icons hide the row.
     */
    private void setupSocialShare() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isSocialIcons && !story.isWebPage) {
            socialShareContainer.setVisibility(View.VISIBLE);
            facebookShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVia("fbShare");
                }
            });

            mailShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVia("gmailShare");
                }
            });

            twitterShare.setOnClickListener(view -> shareVia("twitterShare"));

            whatsappShare.setOnClickListener(view -> shareVia("whatsappShare"));

        } else {
            socialShareContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Comments open the story's share URL in the in-app WebViewActivity with a "comments" header;
     * a missing or disabled config, or any error, hides the button.
     */
    private void setupComments() {
        CommentConfig commentConfig = null;
        try {
            if (platformConfig != null) {
                commentConfig = platformConfig.featuresConfig.commentConfig;
            }
            if (commentConfig != null && commentConfig.status) {
                commentButton.setVisibility(View.VISIBLE);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.startActivity(new Intent(activity, WebViewActivity.class)
                                .putExtra("url", story.shareUrl).putExtra("header", "comments"));
                    }
                });
            } else {
                commentButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            commentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a credit event with the event name, user id, app name and the share URL as unique key
     * to the SSO tracking endpoint; success notifies the host and errors are only logged.
     */
    private void trackSsoEvent(String appName, String event) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("event_name", event);
            params.put("userId", ssoSession.getUserId());
            params.put("app_name", appName);
            params.put("uniqueKey", story.shareUrl);
            LogUtil.debugTagged("TAG", event + " " + appName);
            LogUtil.debugTagged("TAG", story.shareUrl);
            LogUtil.debugTagged("TAG", "eventL " + params);

            String url = AppConfiguration.API_BASE_STAGING + "v3/sso/trackcreditevent/token/" + AppConfiguration.getInstance().websiteKey;
            ApiClient.getInstance(activity).postForm(url, params, new ApiClient.ResultCallback2() {
                @Override
                public void onError(VolleyError error) {
                    LogUtil.debugTagged(StoryDetailFragment.class.getSimpleName() + "TAG", "notifyError(): " + error.getLocalizedMessage());
                }

                @Override
                public void onSuccess(JSONObject result) {

                    LogUtil.debugTagged(StoryDetailFragment.class.getSimpleName() + "TAG", "notifySuccess- " + result);
                    host.onSsoTracked();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names and types are trimmed per entity; originalNames only gets entries that have one, so it
     * can be shorter than the other two lists. Tapping an entity calls reloadStory.
     */
    public void loadEntities() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isEntity) {

            final ArrayList<String> entities = new ArrayList<>();
            final ArrayList<String> typeList = new ArrayList<>();
            final ArrayList<String> originalNames = new ArrayList<>();


            if (story.getEntitiesArrayList() != null && story.getEntitiesArrayList().size() > 0) {
                entitiesContainer.setVisibility(View.VISIBLE);

                if (Helper.isNotEmpty(titleColor)) {
                    entityTitle.setTextColor(Color.parseColor(titleColor));
                }
                if (nightMode) {
                    entitiesContainer.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    entitiesContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }


                for (int i = 0; i < story.getEntitiesArrayList().size(); i++) {

                    entities.add(story.getEntitiesArrayList().get(i).getName().trim());
                    typeList.add(story.getEntitiesArrayList().get(i).getType().trim());
                    if (Helper.isNotEmpty(story.getEntitiesArrayList().get(i).getOriginal_name())) {
                        originalNames.add(story.getEntitiesArrayList().get(i).getOriginal_name().trim());
                    }
                }
                entitiesAdapter = new EntitiesAdapter(activity, entities, typeList, originalNames, story, new EntitiesAdapter.EntityClickListener() {
                    @Override
                    public void onReload() {
                        reloadStory();
                    }
                });
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                entitiesRecycler.setLayoutManager(layoutManager);
                entitiesRecycler.setAdapter(entitiesAdapter);
            } else {
                entitiesContainer.setVisibility(View.GONE);
            }
        } else {
            entitiesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Requests related posts for this post id. A failed request clears relatedLoaded so a later
     * scroll near the end asks again; a parse error is swallowed and keeps the flag set.
     */
    public void loadRelatedNews() {
        final AppConfiguration config = AppConfiguration.getInstance(activity);
        if (config.design.storyDetailTheme.isRelatedNews) {
            String url = AppConfiguration.BUILD_BASED_BASE_API + "v3/post/relatednewsbypost/token/" + config.websiteKey
                    + "/pid/" + story.getPostId();
            ApiClient.getInstance(activity).getJson(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.optJSONObject("data");
                            List<NewsStory> relatedStories = new ArrayList<>();
                            JSONArray relatedArray = data.optJSONArray("related_news");
                            if (relatedArray != null && relatedArray.length() > 0) {
                                for (int i = 0; i < relatedArray.length(); i++) {
                                    JSONObject storyObject = relatedArray.optJSONObject(i);
                                    relatedStories.add(new NewsStory(storyObject));
                                }
                                if (Helper.isNotEmpty(titleColor)) {
                                    relatedTitle.setTextColor(Color.parseColor(titleColor));
                                }
                                showRelatedStories(relatedStories, config.design.storyDetailTheme.relatedCount);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    relatedLoaded = false;
                }
            }, true);
        }
    }

    /**
     * Drops the current story, matched by post id or guid, and duplicates, then gives the list and
     * relatedCount to the adapter; an empty filtered list hides the section.
     */
    private void showRelatedStories(List<NewsStory> stories, int relatedCount) {
        if (stories.size() > 0) {
            ArrayList<NewsStory> filtered = new ArrayList<>();
            for (int i = 0; i < stories.size(); i++) {
                NewsStory related = stories.get(i);
                if (!related.getPostId().equalsIgnoreCase(story.postId) && !related.getGuid().equalsIgnoreCase(story.guid)
                        && !Helper.containsStory(filtered, related)) {
                    filtered.add(related);
                }
            }
            // Nested scrolling is turned off below so the list scrolls with the outer
            // NestedScrollView.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            moreStoriesRecycler.setLayoutManager(layoutManager);
            relatedAdapter = new RelatedStoriesAdapter(relatedCount, filtered, activity, nightMode, new RelatedStoriesAdapter.StoryClickListener() {
                @Override
                public void onReload() {
                    reloadStory();
                }
            });
            moreStoriesRecycler.setNestedScrollingEnabled(false);
            moreStoriesRecycler.setAdapter(relatedAdapter);
            if (filtered.size() < 1) {
                relatedContainer.setVisibility(View.GONE);
            } else {
                relatedContainer.setVisibility(View.VISIBLE);
            }
        } else {
            relatedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the comma-separated tag string and trims each part, so "a, b ,c" gives a, b and c; an
     * empty string hides the section.
     */
    public void loadTags() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isTags) {
            ArrayList<String> tags = new ArrayList<>();
            if (story.getTags() != null && !story.getTags().equalsIgnoreCase("")) {
                String[] tagArray = story.getTags().split(",");
                tagsContainer.setVisibility(View.VISIBLE);
                if (Helper.isNotEmpty(titleColor)) {
                    tagsTitle.setTextColor(Color.parseColor(titleColor));
                }
                if (nightMode) {
                    tagsContainer.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    tagsContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                for (int i = 0; i < tagArray.length; i++) {
                    tags.add(tagArray[i].trim());
                }
                tagsAdapter = new TagsAdapter(activity, tags, story, new TagsAdapter.TagClickListener() {
                    @Override
                    public void onReload() {
                        reloadStory();
                    }
                });
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                tagsRecycler.setLayoutManager(layoutManager);
                tagsRecycler.setAdapter(tagsAdapter);
            } else {
                tagsContainer.setVisibility(View.GONE);
            }
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Strips the controls for the small popup; showPlayerControls restores them.
     */
    private void hidePlayerControls() {

        if (castControlView != null)
            castControlView.hide();

        exoBottomLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        fastForwardButton.setVisibility(View.GONE);
    }

    /**
     * Hides the image area and YouTube button, used whenever a video or missing image takes the
     * space.
     */
    private void hideImageViews() {
        frameLayout.setVisibility(View.GONE);
        fullImageView.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);

    }

    /**
     * Hides the header and body views before setupStoryView shows the ones the story needs.
     */
    private void hideStoryViews() {
        descriptionTextView.setVisibility(View.GONE);
        descriptionTextView2.setVisibility(View.GONE);
        storyTitle.setVisibility(View.GONE);
        fullImageView.setVisibility(View.GONE);
        bylineTextView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
        readTimeView.setVisibility(View.GONE);
    }


    /**
     * The byline carries the date, so the date setting shows or hides the whole byline.
     */
    private void updateDateVisibility() {
        if (!theme.showDate) {
            bylineTextView.setVisibility(View.GONE);
        } else {
            bylineTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the Taboola widget if it is enabled for the application.
     */
    public void loadTaboolaIfEnabled() {
        if (AppConfiguration.getInstance(getContext()).design.storyDetailTheme.isTaboolaEnabled) {
            try {
                loadTaboola();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When a programmatic bottom ad is also on, the middle ad is placed only if there is a second
     * body half (secondHalf) to sit above. Otherwise it would end up right next to the bottom ad.
     */
    final void showAdsAfterBody(String secondHalf) {
        // Without a programmatic bottom ad the middle ad loads whenever it is enabled; with the
        // middle ad off, the slot is hidden.
        if (isMiddleAdEnabled()) {
            if (programmaticConfig != null && programmaticConfig.bottomAdConfig != null && programmaticConfig.bottomAdConfig.isEnable()) {
                if (Helper.isNotEmpty(secondHalf))
                    loadMiddleAd();
                return;
            }
            loadMiddleAd();
        } else {
            hideAdLayout();
        }
    }

    private void hideAdLayout() {
        middleAdLayout.setVisibility(View.GONE);
    }

    /**
     * Util.inferContentType reads the URI's extension. DASH, SmoothStreaming and HLS all get an
     * HLS source, anything else such as an .mp4 file gets an extractor source, and any other value
     * throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
            case C.TYPE_SS:
            case C.TYPE_HLS:
                DefaultHlsExtractorFactory extractorFactory1 = new DefaultHlsExtractorFactory();
                LogUtil.debugTagged("Stories", "hls");

                return new HlsMediaSource.Factory(
                        dataSourceFactory
                ).setExtractorFactory(extractorFactory1).createMediaSource(uri);
            case C.TYPE_OTHER:
                LogUtil.debugTagged("Stories", "Other");

                return new ExtractorMediaSource.Factory(
                        dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

    }

    /**
     * Fetches the live post and posts itself again after theme.liveStoryUpdateRate seconds, so a
     * rate of 30 gives a 30000 ms delay. Once liveStory is false it neither fetches nor posts.
     */
    private void refreshLiveStory() {
        if (liveStory) {
            LogUtil.errorTagged("api-call", "in-handler");
            fetchStoryById(activity, story.postId, liveStory);
            mainHandler.postDelayed(liveRefreshRunnable, theme.liveStoryUpdateRate * 1000);
        }
    }

    /**
     * Adds a new widget for the story's share URL and id each time it runs. isFirstView is a
     * one-element array so the listener can change it and log the ad view only on the first
     * resize.
     */
    private void loadTaboola() {

        final boolean[] isFirstView = {true};
        LinearLayout taboolaLayout = rootView.findViewById(R.id.ad_container_taboola);
        TaboolaWidget tbwidget = new TaboolaWidget(activity);
        String url = story != null ? story.shareUrl : "";

        TaboolaConfig taboolaConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.taboolaConfig;
        if (taboolaConfig != null) {
            if (taboolaConfig.isScrollEnabled) {
                tbwidget.setInterceptScroll(true);
            }
            tbwidget
                    .setPublisher(taboolaConfig.publisherId)
                    .setMode(taboolaConfig.mode)
                    .setPageType(taboolaConfig.design)
                    .setPlacement(taboolaConfig.placement)
                    .setPageUrl(url)
                    .setPageId(story.postId);
            tbwidget.setTaboolaEventListener(
                    new TaboolaEventListener() {
                        @Override
                        public boolean taboolaViewItemClickHandler(String s, boolean b) {
                            return true;
                        }

                        @Override
                        public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {
                            if (isFirstView[0]) {
                                AnalyticsTracker.getInstance(activity).logAdScreenStatus("taboola", activity.getLocalClassName(), "Taboola - bottom", 1, "monetization");
                                isFirstView[0] = false;
                            }
                        }
                    });


            taboolaLayout.addView(tbwidget);
            tbwidget.fetchContent();

        }
    }


    /**
     * Removes any queued refresh before fetching so only one loop runs, and clears refreshOnLoad
     * so applyTheme does not reload related content.
     */
    private void maybeRefreshLive() {
        if (story != null && liveStory && getUserVisibleHint()) {
            mainHandler.removeCallbacks(liveRefreshRunnable);
            refreshLiveStory();
            refreshOnLoad = false;
        }
    }

    /**
     * Same gating as loadTopAd, plus a live network. It falls back to the programmatic bottom
     * config and needs a non-empty unit id; the ad goes into bottomAdContainer through adBanner.
     */
    private void loadBottomAd() {
        try {
            if (bottomAdConfig == null && programmaticConfig != null) {
                bottomAdConfig = programmaticConfig.bottomAdConfig;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-after content", "config_in_catch_block", "banner_ad_failure");
        }

        if (activity != null) {
            if (appAdsConfig == null || !appAdsConfig.isStatus() || appAdsConfig.feedsAdsConfig == null
                    || appAdsConfig.feedsAdsConfig.status) {

                if (bottomAdConfig != null && bottomAdConfig.isEnable() && Helper.isNetworkConnected(activity)) {

                    if (TextUtils.isEmpty(bottomAdConfig.getAdUnitID())) {
                        AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-after content", "ad_unit_id_empty", "banner_ad_failure");
                        return;
                    }

                    bottomAdContainer.setVisibility(View.VISIBLE);
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    bottomAdContainer.removeAllViews();
                    if (appAdsConfig != null && appAdsConfig.isStatus()) {

                        String bottomAD = "";
                        if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                            bottomAD = bottomAdConfig.getAdUnitID();
                        }
                        LogUtil.debugTagged("Stories", " bottom adId: " + bottomAD);
                        if (!TextUtils.isEmpty(bottomAD)) {
                            // Width and height come as strings and are parsed as ints; a
                            // non-numeric value throws.
                            AdSize Size_width_height = new AdSize(Integer.parseInt(bottomAdConfig.getWidth()), Integer.parseInt(bottomAdConfig.getHeight()));
                            bottomAdView = adBanner.loadCustomSizeBanner(Size_width_height, bottomAD, bottomAdConfig.getPubmaticAdUnitID(), story, false, true, "Banner-after content", bottomAdContainer, null, bottomAdConfig.getAdType());
                            bottomAdContainer.setVisibility(View.VISIBLE);

                        }
                    }
                }
                return;
            }
        }
        AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner-after content", "feed_config_disable", "banner_ad_failure");
    }

    /**
     * Loads the in-content ad as a fixed 300×250 medium rectangle, using the middle ad config's
     * unit and type.
     */
    private void loadMiddleAd() {
        if (activity != null) {
            if (appAdsConfig == null || !appAdsConfig.isStatus() || appAdsConfig.feedsAdsConfig == null
                    || appAdsConfig.feedsAdsConfig.status) {
                middleAdContainer.removeAllViews();
                if (appAdsConfig != null && appAdsConfig.isStatus()) {
                    FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
                    if (feedsAdsConfig != null && feedsAdsConfig.status && feedsAdsConfig.getMiddleAdConfig() != null) {
                        String middleAD = feedsAdsConfig.getMiddleAdConfig().getAdUnitID();
                        LogUtil.debugTagged("Stories", "middle adId: " + middleAD);
                        middleAdView = adBanner.loadCustomSizeBanner(AdSize.MEDIUM_RECTANGLE, middleAD, feedsAdsConfig.getMiddleAdConfig().getPubmaticAdUnitID(), story, false, true, "Banner - in content", middleAdContainer, null, feedsAdsConfig.getMiddleAdConfig().getAdType());
                        middleAdContainer.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
        AnalyticsTracker.getInstance(activity).logAdReason("banner", StoryDetailFragment.class.getName(), "Banner - in content", "feed_config_disable", "banner_ad_failure");
    }

    /**
     * True when the view is shown and some of its on-screen rectangle overlaps the screen bounds;
     * intersect also clips actualPosition to the screen.
     */
    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(0, 0, Helper.getScreenWidth(activity), Helper.getScreenHeight(activity));
        return actualPosition.intersect(screen);
    }


    /**
     * Hides the image and native frame and shows the YouTube container, then creates the YouTube
     * fragment without delay.
     */
    private void playYoutubeSimple() {
        videoFrame.setVisibility(View.VISIBLE);
        youtubeContainer.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);

        hideImageViews();
        youtubeContainer.setVisibility(View.VISIBLE);
        LogUtil.errorTagged("youTubeViewWork", "from simple flow: ");
        showYoutubeView(false);
    }

    /**
     * Loads the image at currentPosition and attaches a set that fades in over 500 ms, starts
     * fading out at 3500 ms over 1000 ms, and repeats once. When the set ends it moves to the next
     * index, and after the last one it restarts at 0 only when loop is true.
     */
    private void animateGalleryImages(final int currentPosition, boolean loop, ArrayList<String> gallery) {
        centreThumbImage.setVisibility(View.GONE);
        fullImageView.setVisibility(View.INVISIBLE);
        AtomicBoolean isGalleryAdded = new AtomicBoolean(true);
        Picasso.with(activity).load(gallery.get(currentPosition)).error(R.drawable.placeholder_default_image_square).into(fullImageView, new Callback() {
            @Override
            public void onSuccess() {
                if (isGalleryAdded.get()) {
                    Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setInterpolator(new AccelerateInterpolator());
                    fadeIn.setDuration(1000);
                    fullImageView.startAnimation(fadeIn);

                    Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setDuration(1000);
                    fullImageView.startAnimation(fadeOut);
                }
            }

            @Override
            public void onError() {

            }
        });

        isGalleryAdded.set(false);

        Animation fadeInAnimation = new AlphaAnimation(0.00f, 1.00f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(500);

        Animation fadeOutAnimation = new AlphaAnimation(1.00f, 0.00f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(3500);
        fadeOutAnimation.setDuration(1000);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(fadeInAnimation);
        set.addAnimation(fadeOutAnimation);
        set.setRepeatCount(1);
        fullImageView.setAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (gallery.size() - 1 > currentPosition) {
                    animateGalleryImages(currentPosition + 1, loop, gallery);
                } else {
                    if (loop) {
                        animateGalleryImages(0, loop, gallery);
                    }
                }
            }
        });
    }

    /**
     * Shows the widget after 5 s, and only if the fragment is still attached and its child
     * fragment manager is alive; a trending widget and a share widget log different display
     * events.
     */
    private void showShareWidget(NewsStory story, boolean shouldShowTrendStory) {
        delayHandler = new Handler();
        widgetRunnable = () -> {

            DialogFragment shareWidget = ShareWidgetFragment.ShareWidgetFactory.newInstance(story, inflatedContainer, shouldShowTrendStory);
            if (getActivity() != null && isAdded() && !getChildFragmentManager().isDestroyed()) {
                if (shouldShowTrendStory) {
                    AnalyticsTracker.getInstance(activity).logPostSharedOn("story_widget_trending_story_display", story.postId, "");
                } else {
                    AnalyticsTracker.getInstance(activity).logPostSharedOn("story_widget_share_display", story.postId, "");
                }

                shareWidget.show(getChildFragmentManager(), ShareWidgetFragment.class.getSimpleName());
            }
        };
        delayHandler.postDelayed(widgetRunnable, 5000);
    }

    /**
     * Chunks split on "<p" can cut an iframe or blockquote apart. A chunk whose open and close
     * counts differ is joined with the following chunks, putting back the "<p" removed by the
     * split, until the counts match, and the loop skips past the joined chunks. A tag left open at
     * the end runs past the list and throws, which splitBodyParagraphs catches.
     */
    private ArrayList<String> splitByTag(List<String> contentList, String inititalTag, boolean p) {
        String initalTag = "<" + inititalTag;
        String closeTag = "</" + inititalTag + ">";
        ArrayList<String> fin = new ArrayList<>();

        for (int i = 0; i < contentList.size(); i++) {

            String actual = contentList.get(i);
            int closeIframe = StringUtils.countMatches(actual, closeTag);
            if (StringUtils.countMatches(actual, initalTag) != closeIframe) {
                // tag spans several chunks: join them until open and close tags balance
                String each = actual + "<p" + contentList.get(i + 1);
                int openIframe1 = StringUtils.countMatches(each, "" + initalTag);
                int closeIframe1 = StringUtils.countMatches(each, "" + closeTag);
                while (closeIframe1 != openIframe1) {
                    i++;
                    each = each + "<p" + contentList.get(i + 1);
                    openIframe1 = StringUtils.countMatches(each, "" + initalTag);
                    closeIframe1 = StringUtils.countMatches(each, "" + closeTag);
                }
                fin.add(each);
                i++;
            } else {
                fin.add(actual);
            }
        }
        return fin;
    }

    /**
     * Wraps the tapped image in a new story with one gallery entry and no caption, so the gallery
     * shows only that image; results come back under request code 11.
     */
    private void openPhotoGallery(String source) {

        Intent galleryIntent = new Intent(getActivity(), PhotoGalleryActivity.class);


        NewsStory newsStory = new NewsStory(getActivity());
        newsStory.title = story.title;
        newsStory.shareUrl = story.shareUrl;
        newsStory.thumbImage = source;
        newsStory.fullImage = source;
        Gallery gallery = new Gallery();
        gallery.setImage_url(source);
        gallery.setCaption("");
        newsStory.galleries = new ArrayList<>();
        newsStory.galleries.add(gallery);
        galleryIntent.putExtra("is_from_detail_page", true);
        galleryIntent.putExtra("post", newsStory);
        activity.startActivityForResult(galleryIntent, 11);

    }

    /**
     * Styles the read-more pill. Night mode uses a grey fill; otherwise the toolbar color with its
     * label color, but a white toolbar becomes a black fill with white text so the pill stays
     * visible; without a toolbar config it is black with white text. The container gets the two
     * colors strokeColor and backgroundColor.
     */
    private void applyCategoryLabelStyle() {
        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(activity).design.toolbarConfig;
        String startColor;
        String fontColor = "#000000";
        String strokeColor = "#00FFFFFF";
        if (nightMode) {
            strokeColor = "#00000000";
            startColor = "#bcbbbd";
        } else if (toolbarConfig != null) {
            startColor = toolbarConfig.toolbarColor;
            fontColor = toolbarConfig.categoryLabelFontColor;


            if (Helper.isNotEmpty(startColor)) {
                if (startColor.equalsIgnoreCase("#ffffff")) {
                    startColor = "#000000";
                    fontColor = "#ffffff";
                }

            }

        } else {
            startColor = "#000000";
            fontColor = "#ffffff";
        }

        GradientDrawable gd = new GradientDrawable();
        readMoreButton.setTextColor(Color.parseColor(fontColor));
        gd.setColor(Color.parseColor(startColor));
        gd.setCornerRadius(50);
        gd.setStroke(4, Color.TRANSPARENT);
        readMoreButton.setBackground(gd);
        String[] colors = {strokeColor, backgroundColor};
        Helper.setBackgroundColors(readMoreContainer, colors);
    }

    /**
     * Only audio posts show the button, and only when an audio link is set; it opens AudioActivity
     * with the story.
     */
    private void setupAudioButton() {
        if (story.categoryType != null) {
            if (story.categoryType.equalsIgnoreCase("audio")) {
                Button audioButton = rootView.findViewById(R.id.audioButton);
                if (story.audioLink != null && !story.audioLink.equalsIgnoreCase("")) {
                    audioButton.setVisibility(View.VISIBLE);
                    audioButton.setHeight(40);
                } else {
                    audioButton.setVisibility(View.GONE);
                    audioButton.setHeight(0);
                }
                audioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, AudioActivity.class);
                        intent.putExtra("story", story);
                        startActivity(intent);
                    }
                });


            }
        }
    }

    /**
     * In HTML mode the colors are pushed into the page through its updateStoryMode script
     * function; otherwise the native text views are recolored. Errors are logged and ignored.
     */
    private void updateBodyTextColors() {
        try {
            if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isBodyHTML) {
                bodyWebView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + bylineColor + "' ,'" + linkColor + "')");
                if (isMiddleAdEnabled())
                    bodyWebView2.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + bylineColor + "' ,'" + linkColor + "')");
            } else {
                descriptionTextView.setTextColor(Color.parseColor(bylineColor));
                descriptionTextView2.setTextColor(Color.parseColor(bylineColor));
                bylineTextView.setTextColor(Color.parseColor(descColor));
                readTimeView.setTextColor(Color.parseColor(descColor));
                storyTitle.setTextColor(Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * a tells the page-finished handler which half this page holds: 1 for the first, 2 for the
     * second. An empty HTML string loads base as a URL, which is how posts without a body show
     * their page.
     */
    private void setupWebView(WebView webView, String base, String HTML, int a) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        // Exposes HtmlBridge to page scripts under the name appendHTML.
        webView.addJavascriptInterface(new HtmlBridge(activity), "appendHTML");

        if (themeMode.equalsIgnoreCase("night mode")) {
            rootView.setBackgroundColor(Color.BLACK);
            webView.setBackgroundColor(Color.BLACK);
        } else {
            rootView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.storyDetailTheme.backgroundColor));
            webView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.storyDetailTheme.backgroundColor));
        }

        webView.setOnTouchListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The first page to finish from either WebView ends the loader and sets up the
                // category header, comments and social share.
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (loadingBar != null) {
                        loadingBar.setProgress(100);
                        loadingBar.setVisibility(View.GONE);
                    }
                    setupCategoryHeader();
                    setupComments();
                    loadSocialAndTrack();
                }

                if (getUserVisibleHint()) {
                    // The read-more check runs from the page that finishes the visible body: the
                    // first page when the body did not split, the second when it did.
                    if (a == 1 && !Helper.isNotEmpty(readMoreHtml)) {
                        scheduleReadMoreCheck();
                    }
                    if (a == 2 && Helper.isNotEmpty(readMoreHtml)) {
                        scheduleReadMoreCheck();
                    }
                    updateBodyTextColors();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (loadingBar != null) {
                    loadingBar.setProgress(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }

            }

            // Image links open the photo gallery and the inner_html_call URL reruns the social
            // setup. Web-page posts navigate in place; other links are tracked, then open search
            // results for an all-digit query when the theme allows it, or go to openLink.
            // Returning true keeps the WebView from navigating.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg")) {
                    openPhotoGallery(url);
                } else if (url.startsWith("http://inner_html_call")) {
                    loadSocialAndTrack();
                } else {
                    if (story.isWebPage) {
                        return false;
                    }
                    if (url.contains("/")) {
                        StoryTracker.getInstance(activity).trackLink(story, url);

                        String searchQuery = Helper.getSearchQuery(url);

                        if (searchQuery != null && !TextUtils.isEmpty(searchQuery) && TextUtils.isDigitsOnly(searchQuery) && theme != null && theme.isSearchPost()) {

                            Helper.openSearchResults(getActivity(), searchQuery);

                        } else {
                            openLink(url);
                        }
                    }
                }
                return true;
            }
        });

        if (Helper.isNotEmpty(HTML)) {
            webView.loadDataWithBaseURL(base, HTML, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(base);
        }

        webView.setWebChromeClient(new ConsoleChromeClient());
    }

    /**
     * Measures 110 ms later, once per fragment. With read-more on and the body container at least
     * read_more_height tall, it clamps the frame to that height, hides the second half and middle
     * ad and shows the button; a tap loads the middle ad and restores wrap_content.
     */
    private void scheduleReadMoreCheck() {
        if (!contentMeasured && activity != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int parentHeight = webviewContainer.getMeasuredHeight();
                    bodyWebView.getContentHeight();
                    LogUtil.errorTagged("webviewsHeight", "parent height- " + parentHeight + "webView1 height- " + bodyWebView.getMeasuredHeight() + "webView2 height- " + bodyWebView2.getMeasuredHeight());
                    int defaultHeight = (int) activity.getResources().getDimension(R.dimen.read_more_height);
                    if (readMoreEnabled && parentHeight >= defaultHeight) {
                        bodyWebView2.setVisibility(View.GONE);
                        middleAdLayout.setVisibility(View.GONE);
                        readMoreButton.setVisibility(View.VISIBLE);
                        readMoreContainer.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
                        webviewFrame.setLayoutParams(layoutParams);
                        readMoreContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAdsAfterBody(readMoreHtml);
                                bodyWebView2.setVisibility(View.VISIBLE);
                                middleAdLayout.setVisibility(View.VISIBLE);
                                readMoreButton.setVisibility(View.GONE);
                                readMoreContainer.setVisibility(View.GONE);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                webviewFrame.setLayoutParams(layoutParams);
                            }
                        });
                    }
                    contentMeasured = true;
                }
            }, 110);
        }
    }

    @NonNull
    private void gotoGallery(String imageUrl) {
        openGallery();
    }

    /**
     * Each ad SDK view type has its own destroy call; other view types are left as they are.
     */
    private void destroyAdView(View adView) {
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).destroy();
            } else if (adView instanceof POBBannerView) {
                ((POBBannerView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    /**
     * Does nothing when anchor tags are disabled; otherwise opens an external browser or the
     * in-app WebViewActivity, as the theme chooses.
     */
    private void openLink(String url) {
        if (!AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.isAnchorTagDisable) {
            if (AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.openLinkInWebBrowser) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Teardown from onDestroy: releases ads, drops the cast listener, detaches touch listeners,
     * empties the ad containers and cancels the live refresh and the delayed YouTube start.
     */
    private void releaseWebViews() {
        releaseAds();
        clearCastPlayer(0);
        if (bodyWebView != null)
            bodyWebView.setOnTouchListener(null);
        if (bodyWebView2 != null)
            bodyWebView2.setOnTouchListener(null);
        if (middleAdContainer != null) {
            middleAdContainer.removeAllViews();
        }
        if (topAdContainer != null) {
            topAdContainer.removeAllViews();
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(liveRefreshRunnable);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Moves playerLayout from its parent into the popup. The popup is half the screen width wide
     * and 9/16 of that tall, so a 1080 px screen gives 540 × 303, pinned bottom-right with 10 px
     * margins; the host is told popup mode is on.
     */
    private void openVideoPopup() {
        LogUtil.debugTagged("Stories", "openVideoPopup");
        ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
        popupLayout.addView(playerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupOpen = true;
        hidePlayerControls();
        popupCloseIcon.setVisibility(View.VISIBLE);
        popupCard.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = (displaymetrics.widthPixels / 2);
        int w = (h * 9 / 16);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(h, w);
        mParams.setMargins(10, 10, 10, 10);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        popupCard.setLayoutParams(mParams);
        if (host != null) host.setPopupMode(true);
    }

    /**
     * Saves the resume point, then stops and releases the player. Helper.pendingCastReset is a
     * global request to drop the cast player at the same time. Nothing happens when playerView is
     * null.
     */
    private void releasePlayer() {
        if (playerView != null && player != null) {
            LogUtil.error("exo-  paused");
            lastWindowIndex = player.getCurrentWindowIndex();
            lastPosition = Math.max(0, player.getContentPosition());
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            playerActive = false;
            if (Helper.pendingCastReset) {
                clearCastPlayer(0);
                castingMessage.setVisibility(View.GONE);
                Helper.pendingCastReset = false;
            }
            setAudioFocus(false);
        }
    }

    /**
     * Applies the theme, logs the view, shows the header, then loads the body: a non-empty body
     * goes through the asset templates into the WebViews, otherwise the first WebView opens the
     * share URL and the body containers are hidden. The top ad, which leads to the middle ad,
     * loads only for a visible non-web page.
     */
    private void renderStory(final boolean bLive) {
        if (story != null) {
            applyTheme();

            try {
                setupAudioButton();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Entity names are joined the same way as for read tracking, so [A, B] becomes "A, B".
            String mEntities = "";
            if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                for (int i = 0; i < story.entitiesArrayList.size(); i++) {
                    mEntities += story.entitiesArrayList.get(i).getName() + ", ";
                }
                mEntities = mEntities.substring(0, mEntities.length() - 2);
            }
            AnalyticsTracker.getInstance(activity).logPostView(story, mEntities);
            StoryTracker.getInstance(activity).trackView(story, mEntities);
            hideStoryViews();

            setupStoryView(bLive);
            if (theme != null && theme.isAuthor) {
                bindAuthor();
            }
            if (Helper.isNotEmpty(story.body)) {
                topContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                bodyWebView2.setVisibility(View.VISIBLE);
                try {
                    // Templates are read again on every render; a failed read leaves the previous
                    // template or the empty default.
                    bodyHtml = readStream(activity.getAssets().open("bodycontainer.html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    bodyHtml2 = readStream(activity.getAssets().open("bodycontainer2.html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bodyHtml = applyFonts(bodyHtml);
                bodyHtml2 = applyFonts(bodyHtml2);
                loadBodyHtml(bodyHtml, bodyHtml2, bLive);
            } else {
                setupWebView(bodyWebView, story.shareUrl, "", 1);
                topContainer.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                bodyWebView2.setVisibility(View.GONE);
            }

            if (!story.isWebPage && getUserVisibleHint()) {
                loadTopAd();
            }

        }
    }

    /**
     * A failed config lookup leaves imaConfig null, and then no loader is built and videos play
     * without ads.
     */
    private void initIma() {
        try {
            imaConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.getImaSdkAdsConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imaConfig != null && imaConfig.isImaAdsEnable()) {
            imaLoader = new ImaAdsLoader(activity, Uri.parse(imaConfig.getAdCode()));
        }
    }

    /**
     * Marks the pause only when the video was actually playing, so a video the user paused stays
     * paused after the call.
     */
    private void pausePlayerForCall() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            pausedForCall = true;
        }
    }

    /**
     * Builds a single buffered-stream queue item titled with the story title, with the full image
     * preferred over the thumbnail as artwork and none when both are empty.
     */
    @NonNull
    private MediaQueueItem buildQueueItem(Uri uri) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, story.title);
        String imageUrl = "";
        if (Helper.isNotEmpty(story.fullImage)) {
            imageUrl = story.fullImage;
        } else if (Helper.isNotEmpty(story.thumbImage)) {
            imageUrl = story.thumbImage;
        }
        if (Helper.isNotEmpty(imageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(MimeTypes.VIDEO_UNKNOWN)
                .setMetadata(movieMetadata)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }

    /**
     * Appends lines without separators, so the template comes back with its line breaks removed;
     * read errors are logged and whatever was read is returned.
     */
    private String readStream(InputStream assets) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(assets));
        StringBuffer buf = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Takes the activity as host and builds the connectivity receiver that onResume registers.
     * Disconnecting a video saves the resume point and marks the player inactive; reconnecting
     * rebuilds it only when a URI was loaded and playback had reached idle. A failed cast leaves
     * both host and receiver null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (StoryHostCallbacks) getActivity();
            connectivityReceiver = new ConnectivityBroadcastReceiver(new ConnectivityBroadcastReceiver.ConnectivityListener() {
                @Override
                public void onDisconnected() {
                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("") && player != null) {
                        playerActive = false;
                        lastWindowIndex = player.getCurrentWindowIndex();
                        lastPosition = Math.max(0, player.getContentPosition());
                    }
                    try {
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onConnected() {
                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("") && !playerActive && reloadPending) {
                        playerActive = true;
                        if (playbackStarted) {
                            setupPlayer(pendingUri);
                            playbackStarted = false;
                        }
                    }
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across calls, so binding, preferences and the screen-view log
        // happen only on the first creation; the scroll listener, theme mode and configs are
        // refreshed every time.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.storyfragmentview, container, false);
            bindViews(inflater, container);

            modePrefs = activity.getSharedPreferences("storyPageMode", Context.MODE_PRIVATE);
            themeMode = modePrefs.getString("mode", "day mode");
            fontPrefs = activity.getSharedPreferences("storyPageFontSize", Context.MODE_PRIVATE);

            try {
                String screenName = "Story page";
                // One application id logs a screen name built from the post type and URL; every
                // other app logs "Story page".
                if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                    if (story != null) {
                        screenName = story.postType.equalsIgnoreCase("videos") ?
                                "Video " + story.youTubeUrl : "Story " + story.shareUrl;
                    }
                }
                AnalyticsTracker.getInstance(activity).logScreenView(screenName, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("called NONO NO CreateView");
        }
        setScrollListener(rootView);
        themeMode = modePrefs.getString("mode", "day mode"); //to bring theme mode info from theme customizer page
        initConfigs();
        // An invisible page waits for setUserVisibleHint to show its story.
        if (getUserVisibleHint()) {
            showStoryDetailsAfterLoad();
        }

        return rootView;
    }

    /**
     * Runs when the page view is created or becomes visible. castTrackPending, refreshOnLoad and
     * Helper.storyTrackPending (the read, logged on the page's first scroll) are reset each time.
     * SSO tracking fires 1 s later, and only for the visible page.
     */
    public void showStoryDetailsAfterLoad() {
        castTrackPending = true;
        refreshOnLoad = true;
        Helper.storyTrackPending = true;

        if (story != null) {
            if (getUserVisibleHint()) {
                new Handler().postDelayed(() -> maybeTrackSso(), 1000);
            }
            // Web-page posts render straight away without a fetch.
            if (story.isWebPage()) {
                renderStory(false);
            } else {
                // Live posts show the pulsing badge. Once it is laid out, its width is stored and
                // the header is rebuilt so the title clears it, and the refresh loop starts.
                if (refreshOnLoad && liveStory) {
                    liveCard.setVisibility(View.VISIBLE);
                    PulsatorLayout livePulsator = rootView.findViewById(R.id.livePulsatorTop);
                    livePulsator.start();
                    liveCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                liveCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                liveCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            int width = liveCard.getMeasuredWidth();
                            liveCardWidth = width;
                            setupStoryView(liveStory);
                        }
                    });
                    maybeRefreshLive();
                } else {
                    liveCard.setVisibility(View.GONE);
                }
                // Offline with a cached body, the cached story is rendered. Otherwise the header
                // shows at once from the summary and the full post is fetched.
                if (!liveStory) {
                    if (!Helper.isConnectivityAvailable(activity) && story.body != null && !TextUtils.isEmpty(story.body)) {
                        renderStory(false);
                    } else {
                        setupStoryView(false);
                        fetchStoryById(activity, story.postId, false);
                    }
                }
            }
        } else {
            Helper.showLoadingError(activity);
        }
    }

    /**
     * A pending reload restarts casting for the last URI, and a visible page rebuilds its player
     * and YouTube view.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (reloadPendingFlag) {
            if (pendingUri != null) {
                startCast(pendingUri);
                reloadPendingFlag = false;
            }
        }
        if (visibleToUser) {
            resumeAfterStart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // On API 23 and below the player is also released here; newer APIs keep it until pauseAll
        // or releasePlayer.
        if (Util.SDK_INT <= 23) {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }
        }

        if (delayHandler != null)
            delayHandler.removeCallbacks(widgetRunnable);

        if (bodyWebView != null) {
            bodyWebView.onPause();
        }
        if (isMiddleAdEnabled() && bodyWebView2 != null) {
            bodyWebView2.onPause();
        }
        // Only the visible page stops its video and fullscreen state.
        if (visibleToUser) {
            pauseAll();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released here with its resume point, and onResume
        // rebuilds it.
        if (Util.SDK_INT <= 23) {
            if (player != null) {
                lastWindowIndex = player.getCurrentWindowIndex();
                lastPosition = Math.max(0, player.getContentPosition());
                player.setPlayWhenReady(false);
                player.release();
                player = null;
                playerActive = false;
            }
        }

        // Undoes the registration made in onResume.
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }

        if (delayHandler != null)
            delayHandler.removeCallbacks(widgetRunnable);

        if (bodyWebView != null) {
            bodyWebView.onPause();
        }
        if (isMiddleAdEnabled() && bodyWebView2 != null) {
            bodyWebView2.onPause();
        }
        pausePlayer();
        if (mainHandler != null) {
            mainHandler.pause();
        }
        pauseAdView(middleAdView);
        pauseAdView(topAdView);
        pauseAdView(bottomAdView);

        // Call-state listening runs only while resumed on API 23+, matching the registration in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bodyWebView != null) {
            bodyWebView.onResume();
        }
        if (isMiddleAdEnabled() && bodyWebView2 != null) {
            bodyWebView2.onResume();
        }

        if (connectivityReceiver != null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(connectivityReceiver, filter);
        }

        // An ad that was playing resumes when the page comes back.
        if (player != null && player.isPlayingAd()) {
            resumePlayer();
        }
        if (mainHandler != null) {
            mainHandler.resume();
        }
        // On API 23 and below the player released in onPause is rebuilt here for the visible page.
        if (Util.SDK_INT <= 23 && visibleToUser) {
            resumeAfterStart();
        }
        resumeAdView(middleAdView);
        resumeAdView(topAdView);
        resumeAdView(bottomAdView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Blanks both pages before releaseWebViews so no script keeps running after the fragment goes
     * away.
     */
    @Override
    public void onDestroy() {
        if (bodyWebView != null) {
            bodyWebView.onPause();
            bodyWebView.loadUrl("about:blank");
        }
        if (isMiddleAdEnabled() && bodyWebView2 != null) {
            bodyWebView2.onPause();
            bodyWebView2.loadUrl("about:blank");
        }
        releaseWebViews();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each ad view is destroyed with its own SDK call before the view hierarchy goes away.
        destroyAdView(middleAdView);
        destroyAdView(topAdView);
        destroyAdView(bottomAdView);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted storage permission retries the card share on the channel saved by shareVia; a
        // denial shows a toast.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ShareImageIntent(activity, story, inflatedContainer, lastShareChannel);
            } else {
                Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Taps that end on an image inside a WebView open that image in the gallery and consume the
     * event; other touches fall through to the WebView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && view != null) {
            try {
                if (view instanceof WebView) {
                    WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        String extra = hitTestResult.getExtra();
                        if (extra != null) {
                            openPhotoGallery(extra);
                            return true;
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only Google AdView banners are resumed; other SDK views are left as they are.
     */
    private void resumeAdView(View adView) {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).resume();
        }
    }

    /**
     * Only Google AdView banners are paused; other SDK views keep running.
     */
    private void pauseAdView(View adView) {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Logs the failure for analytics and shows the result text in a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        AnalyticsTracker.getInstance(activity).logYoutubeToMp4("youtube player", "", 0, "stories");
        String errorMessage = youTubeInitializationResult.toString();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a fresh, not restored, player takes over: it is kept and the video is loaded from
     * resumePosition and played.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        LogUtil.debug(b + " was Restored");
        AnalyticsTracker.getInstance(activity).logYoutubeToMp4("youtube player", "", 1, "stories");
        if (!b) {
            this.youTubePlayer = youTubePlayer;
            if (!b) {
                if (videoId != null && !videoId.isEmpty()) {
                    youTubePlayer.cueVideo(videoId);
                    youTubePlayer.loadVideo(videoId, resumePosition);
                    youTubePlayer.play();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Sets play-when-ready on the local player; does nothing before one exists.
     */
    void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Removes the session listener before dropping the reference so a later session does not
     * reload into this fragment; it always returns true.
     */
    public boolean clearCastPlayer(int storyDetailsId) {
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer = null;
        }
        return true;
    }

    /**
     * Resolves the three font paths and replaces the matching placeholders; replaceAll treats the
     * placeholder as a regular expression, where each "." matches any character.
     */
    private String applyFonts(String templateWithFont) {
        titleFontPath = Helper.getFontPath(activity, "fonts/titlefont.ttf");
        bylineFontPath = Helper.getFontPath(activity, "fonts/bylinetext.ttf");
        descFontPath = Helper.getFontPath(activity, "fonts/desctext.ttf");

        templateWithFont = templateWithFont.replaceAll("<%= heading.fontfamily %>", titleFontPath);
        templateWithFont = templateWithFont.replaceAll("<%= byline.fontfamily %>", bylineFontPath);
        templateWithFont = templateWithFont.replaceAll("<%= desc.fontfamily %>", descFontPath);
        return templateWithFont;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Acts only after onResume. Becoming visible resumes the pages and shows the story again
        // with the player marked inactive; becoming hidden pauses the pages, removes the YouTube
        // fragment and stops playback.
        if (isResumed()) { //Here isResumed will check if onResume() is called
            if (isVisibleToUser && getActivity() != null) {

                if (bodyWebView != null) {
                    bodyWebView.onResume();
                }
                if (isMiddleAdEnabled() && bodyWebView2 != null) {
                    bodyWebView2.onResume();
                }
                if (rootView != null) {
                    playerActive = false;
                    showStoryDetailsAfterLoad();
                }
            } else {
                if (bodyWebView != null) {
                    bodyWebView.onPause();
                }
                if (isMiddleAdEnabled() && bodyWebView2 != null) {
                    bodyWebView2.onPause();
                }
                removeYouTubeFragment();
                pauseAll();
            }
        }
    }

    /**
     * Puts a new YouTube fragment into youtube_container; commitAllowingStateLoss lets this run
     * after the state is saved. The API key comes from the platform config when set.
     */
    private void initYoutube() {
        youTubeFragment = YouTubePlayerSupportFragment.newInstance();
        youTubeAdded = true;
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_container, youTubeFragment).commitAllowingStateLoss();
        PlatformConfig platformConfig = AppConfiguration.getInstance(activity).platFormConfig;
        if (platformConfig != null && platformConfig.getYoutubeKey() != null && !platformConfig.getYoutubeKey().isEmpty()) {
            youTubeFragment.initialize(platformConfig.getYoutubeKey(), this);
        } else {
            youTubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Restarts playback only if a call paused it and it is still paused, then clears the call flag
     * in every case.
     */
    private void resumePlayback() {
        if (pausedForCall && player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
        pausedForCall = false;
    }

    /**
     * Drops a leading iframe only when it points to YouTube; 9 is the length of "</iframe>", so
     * the cut lands just after the closing tag.
     */
    public String getBodyWithoutIframe() {
        String strBodyHtml = story.body;
        if (strBodyHtml.startsWith("<iframe")) {
            int firstIframe = strBodyHtml.indexOf("</iframe>") + 9;
            String iframeCode = strBodyHtml.substring(0, firstIframe);
            if (iframeCode.contains("youtube") || iframeCode.contains("youtu.be")) {
                strBodyHtml = strBodyHtml.substring(firstIframe, strBodyHtml.length());
            }
        }
        return strBodyHtml;
    }

    /**
     * Builds "Updated: " plus the story date in the theme's date format, adding " | Edited By: "
     * and the first author's name when authors exist.
     */
    private String buildByline() {
        boolean showByLineText = theme.showByLineText;
        String dateFormat = "";
        if (showByLineText && !story.byLine.equalsIgnoreCase("")) {
            String byLine = story.byLine + theme.byLineSpecialChar;
        }
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            dateFormat = theme.dateFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String byline = "Updated: " + Helper.formatDate(story.dateString, dateFormat);
        if (story.postAuthorList != null && story.postAuthorList.size() > 0) {
            byline = byline + " | Edited By: " + story.postAuthorList.get(0).getName();
        }
        LogUtil.debugTagged(logTag, byline);
        return byline;
    }

    /**
     * Fills the header: read time from the word count when enabled, font sizes, alignment from the
     * theme gravity ("c" centre, "r" end, anything else or "l" leaves it as laid out), source
     * label and logo, byline, title and excerpt.
     */
    public void bindStoryDetails(boolean bLive) {

        if (theme.isStoryReadTime && story.wordCount > 0) {
            readTimeView.setVisibility(View.VISIBLE);
            String readTime = Helper.formatReadTime(story.wordCount);
            readTimeView.setText(readTime);
        } else {
            readTimeView.setVisibility(View.GONE);
        }

        bylineTextView.setTextSize(bylineFontSize);
        readTimeView.setTextSize(bylineFontSize);
        storyTitle.setTextSize(titleFontSize);

        String gravity = theme.getViewGravity();
        if (Helper.isNotEmpty(gravity) && !gravity.equalsIgnoreCase("l")) {
            LinearLayout.LayoutParams bylineLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (gravity.equalsIgnoreCase("c")) {
                contentLayoutParam.setMargins(12, 0, 12, 0);
                storyTitle.setGravity(Gravity.CENTER);
                bylineTextView.setGravity(Gravity.CENTER);
                excerptView.setGravity(Gravity.CENTER);
                readTimeView.setGravity(Gravity.CENTER);
            } else if (gravity.equalsIgnoreCase("r")) {
                bylineLayoutParam.setMargins(0, 5, 20, 5);
                contentLayoutParam.setMargins(0, 5, 20, 5);

                storyTitle.setGravity(Gravity.END);
                bylineTextView.setGravity(Gravity.END);
                excerptView.setGravity(Gravity.END);
                readTimeView.setGravity(Gravity.END);

            }
            bylineTextView.setLayoutParams(bylineLayoutParam);
            readTimeView.setLayoutParams(bylineLayoutParam);
            excerptView.setLayoutParams(contentLayoutParam);
            readTimeView.setLayoutParams(bylineLayoutParam);
        }


        storyTitle.setVisibility(View.VISIBLE);
        bylineTextView.setVisibility(View.VISIBLE);

        if (theme.source.isStatus() && story.newsSourceId != null && !story.newsSourceId.isEmpty()) {
            sourceLabel.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.VISIBLE);
            sourceName.setVisibility(View.VISIBLE);

            sourceLabel.setText(R.string.by);

            sourceLabel.setTextSize(theme.source.getFontSize());
            sourceLabel.setTextColor(Color.parseColor(theme.source.getFontColor()));

            sourceName.setTextSize(theme.source.getFontSize());
            sourceName.setTextColor(Color.parseColor(theme.source.getFontColor()));

            loadSourceLogo(sourceImage, story.newsSourceId);
        } else {
            sourceLabel.setVisibility(View.GONE);
            sourceImage.setVisibility(View.GONE);
        }


        bylineTextView.setText(buildByline());
        updateDateVisibility();

        if (story.title.equalsIgnoreCase("")) {
            storyTitle.setVisibility(View.GONE);
        }
        // For live posts the first character gets a leading-margin span so the title's first line
        // starts after the badge width.
        if (bLive) {
            SpannableString ss = new SpannableString(story.title);
            if (ss.length() > 0) {
                LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(liveCardWidth - 10, 0);
                ss.setSpan(standard, 0, 1, 0);
            }
            storyTitle.setText(ss);
        } else {
            storyTitle.setText(story.title);
        }

        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isExcerpt) {
            if (Helper.isNotEmpty(story.excerpt)) {

                excerptView.setVisibility(View.VISIBLE);
                excerptView.setText(story.excerpt);
                excerptView.setTextSize(AppConfiguration.getInstance(activity).design.storyDetailTheme.getExcerptTextSize());

                // Night mode uses a fixed light grey for the excerpt; day mode uses the theme's
                // excerpt color.
                String notesColor = themeMode.equalsIgnoreCase("night mode") ? "#cccccc"
                        : AppConfiguration.getInstance(activity).design.storyDetailTheme.getExcerptFontColor();
                excerptView.setTextColor(Color.parseColor(notesColor));
            } else {

                excerptView.setVisibility(View.GONE);
            }
        } else {
            excerptView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header, then the media. Because && binds before ||, the image is hidden when
     * images are off and there is no video, or when the body embeds the vidgyorvidid element.
     * Photo posts open the gallery on image tap; posts with a video URL start the YouTube or
     * ExoPlayer path.
     */
    public void setupStoryView(boolean bLive) {
        bindStoryDetails(bLive);
        youtubeContainer.setVisibility(View.GONE);
        if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
            videoId = Helper.extractYoutubeId(story.youTubeUrl);
        }
        final String imageUrl = story.fullImage;
        if (!theme.isStoryImageEnabled && !Helper.isNotEmpty(story.youTubeUrl) || story.body.contains("id=\"vidgyorvidid\"")) {
            hideImageViews();
        } else {
            openStoryImage(imageUrl);
        }
        if (story.postType.equalsIgnoreCase("photos")) {
            fullImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGallery();
                }
            });
            youtubeButton.setVisibility(View.GONE);
        } else if (story.postType.equalsIgnoreCase("videos")) {
            youtubeButton.setVisibility(View.GONE);
            if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                playYoutubeOrStream();
            } else {
                fullImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (theme.isStoryImageClickable) {
                            gotoGallery(imageUrl);
                        }
                    }
                });
            }
        } else {
            youtubeButton.setVisibility(View.GONE);
            if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                playYoutubeOrStream();
            }
            fullImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (theme.isStoryImageClickable) {
                        gotoGallery(imageUrl);
                    }
                }
            });
        }
        // The caption shows only with non-empty text and the theme option on, in the theme's
        // caption colors and size.
        if (Helper.isNotEmpty(story.getFullImageCaption()) && theme.isIsfullImageCaptionEnable()) {
            photoDescriptionContainer.setVisibility(View.VISIBLE);
            photoDescriptionView.setText(story.getFullImageCaption());
            photoDescriptionView.setTextColor(Color.parseColor(theme.getFullImageCaptionFontColor()));
            photoDescriptionView.setTextSize(theme.getFullImageCaptionFontSize());
            photoDescriptionView.setBackgroundColor(Color.parseColor(theme.getFullImageCaptionBackColor()));
        } else {
            photoDescriptionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * Saves the YouTube position for the next initialisation, then removes the fragment and hides
     * its container.
     */
    private void removeYouTubeFragment() {
        try {
            if (youTubeFragment != null) {
                if (youTubePlayer != null) {
                    resumePosition = youTubePlayer.getCurrentTimeMillis();
                }
                getChildFragmentManager().beginTransaction().remove(youTubeFragment).commitAllowingStateLoss();
                youTubeFragment = null;
                youtubeContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops every kind of playback on the page: marks a reload for YouTube and drops the cast
     * player, releases ExoPlayer and leaves fullscreen.
     */
    public void pauseAll() {

        reloadStory();

        releasePlayer();
        exitFullscreen();

    }

    /**
     * Marks that the YouTube view and casting should come back on the next start, and removes the
     * YouTube fragment and cast player now. The adapters call it when one of their items is
     * tapped.
     */
    private void reloadStory() {
        reloadPendingFlag = true;
        if (youTubeAdded) {
            removeYouTubeFragment();
        }
        clearCastPlayer(0);
    }

    /**
     * Rebuilds ExoPlayer when a URI was loaded and no player is active, and puts a removed YouTube
     * fragment back with a one-second delayed start.
     */
    public void resumeAfterStart() {
        if (player == null && reloadPending && !playerActive) {
            playerActive = true;
            setupPlayer(pendingUri);
        }
        if (reloadPendingFlag && youTubeAdded) {
            youtubeContainer.setVisibility(View.VISIBLE);
            if (reloadPendingFlag) {
                showYoutubeView(true);
            } else {
                showYoutubeView(false);
            }
            reloadPendingFlag = false;
        }
    }

    /**
     * Tracks a view credit only when SSO is on, the API hit is allowed and the user is logged in;
     * video posts and articles send different event names.
     */
    private void maybeTrackSso() {
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
            ssoSession = new UserSessionPreferences(activity);
            if (ssoSession.isLoggedInMode()) {
                trackSsoEvent(AppConfiguration.getInstance().design.getSsoLogin().getAppNameValue(), story.postType.equalsIgnoreCase("videos") ? "video_view_on_indiadotcom_app" : "article_view_on_indiadotcom_app");
            }
        }
    }

    /**
     * Moves playerLayout back into the inline frame, restores the full controls and tells the host
     * popup mode is off.
     */
    private void closeVideoPopup() {
        LogUtil.debugTagged("Stories", "closeVideoPopup");
        ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
        videoFrame.addView(playerLayout);
        popupOpen = false;
        showPlayerControls();
        popupCloseIcon.setVisibility(View.GONE);
        popupCard.setVisibility(View.GONE);

        if (host != null) host.setPopupMode(false);
    }

    /**
     * Moves playerLayout into the fullscreen dialog and forces landscape; the dialog is created
     * again when exitFullscreen has cleared it.
     */
    private void enterFullscreen(boolean reopenPopup) {
        if (fullscreenDialog == null) {
            createFullscreenDialog();
        }
        fullscreenAfterRotate = reopenPopup;
        ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreenActive = true;
        fullscreenDialog.addContentView(playerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_skrink));
        fullscreenShowing = true;
        fullscreenDialog.show();
    }

    /**
     * Forces portrait, then returns the player to the popup when fullscreen came from the popup
     * and the inline frame is off screen, otherwise inline. The dialog is dismissed and dropped so
     * the next entry builds a new one; it does nothing when no dialog exists.
     */
    private void exitFullscreen() {
        try {
            if (fullscreenDialog != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenActive = false;
                boolean isVideoVisible = isViewVisible(videoFrame);
                if (fullscreenAfterRotate && !isVideoVisible) {
                    openVideoPopup();
                } else {
                    closeVideoPopup();
                }
                fullscreenShowing = false;
                fullscreenDialog.dismiss();
                fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
                fullscreenDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for transient focus only when other music is playing; passing false abandons focus.
     */
    private void setAudioFocus(boolean isActive) {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (isActive) {
                if (audioManager.isMusicActive()) {
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the YouTube fragment only for a visible video post or a body that opens with a
     * YouTube iframe, with a non-empty id and no fragment yet; needToPlay delays creation by one
     * second. The image and native frame are hidden either way.
     */
    public void showYoutubeView(boolean needToPlay) {

        LogUtil.debug("youtubeviewwork " + isYoutubeBodyFirst());
        try {
            if ((isYoutubeBodyFirst() || story.postType.equalsIgnoreCase("videos")) && visibleToUser
                    && youTubeFragment == null && videoId != null && !videoId.isEmpty()) {
                if (needToPlay) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initYoutube();
                        }
                    }, 1000);

                } else {
                    initYoutube();
                }
            }
            hideImageViews();
            videoFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the body opens with a YouTube iframe, and then also edits the story: every
     * "<iframe" gets a hidden-visibility prefix (skipped when the body already starts with it) and
     * postType becomes "videos", so later checks treat the post as a video.
     */
    public Boolean isYoutubeBodyFirst() {
        if (story.body.startsWith("<iframe")) {
            int firstIframe = story.body.indexOf("</iframe>");
            String iframeCode = story.body.substring(0, firstIframe + 9);
            if (iframeCode.contains("youtube") || iframeCode.contains("youtu.be")) {
                if (!story.body.startsWith("<iframe  visibility=\"hidden\";")) {
                    story.body = story.body.replace("<iframe", "<iframe  visibility=\"hidden\";");
                }
                story.postType = "videos";
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Implemented by the hosting activity: popup mode changes, a fully loaded story and a finished
     * SSO tracking call are reported through it.
     */
    public interface StoryHostCallbacks {
        void setPopupMode(boolean mode);

        void onStoryLoaded(NewsStory updatedStory);

        void onSsoTracked();
    }

    /**
     * Returning true marks each page console message as handled, so it is not logged.
     */
    class ConsoleChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return true;
        }
    }

    /**
     * Gets every scroll position of the story before the fragment's own handling.
     */
    interface ScrollCallback {
        void onScrollChanged(int scrollX, int scrollY);
    }

    /**
     * Exposed to page scripts under the name appendHTML by setupWebView.
     */
    public class HtmlBridge {
        HtmlBridge(Context context) {

        }

        @JavascriptInterface
        public void appendHTML() {

        }
    }
}
