/*
 * Shows one section of e-paper titles as a scrolling RecyclerView list with ads placed between the
 * titles. onCreateView flattens the section into collectionModels, with a header row per
 * sub-section followed by its title rows. When the fragment is visible, it attaches the adapter
 * and then inserts a top banner at index 0, native-ad rows and banner rows at growing intervals.
 * Banner requests then run one at a time through a chain of callbacks over the rows that hold an
 * ad view. Native ads come from a queue shared with the adapter, which is refilled and rebound
 * when it runs dry. For a free first title the device may also be subscribed once to that title's
 * push topic.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.viewerlib.Viewerlib;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.TrackLoginHelper;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.FeedActivities.FeedListingActivity;
import com.ralvotor.whitelabel.FeedActivities.viewholder.NativeAdViewHolder;
import com.ralvotor.whitelabel.awsPush.AwsManager;
import com.ralvotor.whitelabel.awsPush.manager.PushPreferences;
import com.ralvotor.whitelabel.awsPush.manager.PushTopic;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AppAdsType;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import ads.interstitial.AdCallback;
import ads.interstitial.BannerAd;
import ads.interstitial.GoogleBannerLoader;
import app.log.LogUtil;
import app.network.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * The fragment owns collectionModels, the single list that both the adapter and the banner request
 * chain index into, so every insertion shifts the indices of later rows.
 */
public class SuperAwesomeCardFragment extends Fragment implements Serializable {

    /**
     * Row type strings stored in CollectionModel.type; getItemViewType compares them ignoring case
     * to pick a view type, and any other string is treated as a title row.
     */
    private static final String NATIVE_STRING_TYPE = "nativeADs";
    private static final String BANNER_STRING_TYPE = "bannerADs";
    private static final String BANNER_TOP_STRING_TYPE = "topAD";
    private static final String HEADRER_STRING_TYPE = "header";
    private static final String VALUE_STRING_TYPE = "value";
    private static final String ARG_POSITION = "position";

    /**
     * Card size for title thumbnails, computed in onCreate from the screen width; small_height is
     * one and a half times small_width.
     */
    private int small_width;
    private int small_height;
    /**
     * Scratch field reused by bindItem for the thumbnail URL of whichever title is being bound, so
     * it only holds the last one.
     */
    private String imageUrl;
    /**
     * Static, so each onCreate overwrites it for every instance of this fragment.
     */
    private static int header_width;
    private static int paddingtop;
    /**
     * Counters for setNativeAds: the next native slot is nativeIncrementCount times the configured
     * count plus the previous slot; as fields they keep their values across calls on the same
     * instance.
     */
    int nativeIncrementCount=1;
    int nativePreviousCount=0;
    /**
     * The same pair of counters for setBannerAds, kept separately from the native ones.
     */
    int bannerIncrementCount=1;
    int bannnerPreviousCount=0;
    private TextView tv;
    private TextView title_tv;
    private DisplayMetrics metrics;
    private FragmentActivity context;
    /**
     * View type ids returned by getItemViewType; together with HEADER and VALUE they must stay
     * distinct because onCreateViewHolder, onBindViewHolder and ItemViewHolder switch on them.
     */
    private static final int NATIVE_AD = 3, BANNER_AD = 4, TOP_AD = 5;
    /**
     * Set to the volume of the row bound most recently in bindItem, not the one the user tapped.
     */
    private Volume volumeAfterLogin;
    Typeface tfSemiBold;
    private Section sections;
    private EpaperAdapter simpleEpaperAdapter;
    private RecyclerView homeEpaperRV;
    /**
     * Flat list of rows that the adapter keeps by reference; ad setup inserts into it, so
     * positions shift after each insertion.
     */
    ArrayList<CollectionModel> collectionModels = new ArrayList<>();
    /**
     * Opened in initUi; aWsTopicPush reads the value stored in it under a topic ARN.
     */
    private SharedPreferences sharedPreferencesPush ;
    /**
     * Called on pull-to-refresh when the network is up; set through setRefreshListener or, in
     * onCreate, taken from the hosting activity.
     */
    private RefreshListener listener;
    private String TAG = SuperAwesomeCardFragment.class.getSimpleName();
    private static final int HEADER = 1;
    private static final int VALUE = 2;
    /**
     * Native ads waiting to be shown; EpaperAdapter polls one for each native row it fills, and a
     * finished load replaces the whole queue.
     */
    private Queue<UnifiedNativeAd> mNativeAds = new LinkedList<>();
    /**
     * Created in setAds before any ad row is built; setAdViewInStoryObjectForBannerListing and
     * loadBannerAd both go through it.
     */
    private BannerAd adClass;
    private GoogleBannerLoader myBannerAd;
    /**
     * Set only when the programmatic top ad is enabled; bindItem fills the top banner row only
     * while it is non-null and enabled.
     */
    private AdConfig topAdConfig;
    private BannerAdConfig bannerAdConfig;
    /**
     * Created by loadUnifiedNativeAd when native ads are enabled; a native row shows an ad only
     * while this is non-null.
     */
    private NativeAdLoader unifiedNativeAdManager;
    /**
     * The section is kept in the field and in the arguments Bundle, from which onCreate takes it
     * back when the fragment is recreated.
     */
    public static SuperAwesomeCardFragment newInstance(Section sections) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("sections", sections);
        f.setArguments(args);
        f.sections = sections;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment takes its section back from the arguments, and its refresh listener from the activity
        if (sections == null) sections = (Section) getArguments().getSerializable("sections");
        if (listener == null && getActivity() instanceof RefreshListener) listener = (RefreshListener) getActivity();

       if (AppConfiguration.getInstance().platFormConfig != null){
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null){
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isDarkThemeEnable()) {
                    // With dark theme enabled the instance is retained across activity recreation,
                    // so its fields, including collectionModels and the ad counters, survive.
                    setRetainInstance(true);
                }
            }
        }
        this.paddingtop=20;
        metrics=Helper.getDisplayMetrics(getActivity());
        int gridImageSeperatorThickness = 30;
        // Half the screen width minus the 30 px separator: on a 1080 px wide screen header_width
        // is 510, small_width 480 and small_height 720.
        this.header_width=((int)(metrics.widthPixels/2))- gridImageSeperatorThickness;
        this.small_width = (header_width-gridImageSeperatorThickness);
        // Narrow screens get the separator back: at 260 px wide header_width is 100, small_width
        // drops to 70 and is raised to 100, giving a height of 150.
        if (small_width <= 100){
            this.small_width=small_width+gridImageSeperatorThickness;
        }
        this.small_height =(int)(small_width*1.5);
        // createFromAsset throws when the asset is not found, so the font must exist at this path
        // for onCreate to finish.
        tfSemiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/epapertitlefont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result =inflater.inflate(R.layout.fragment_home_epaper, container, false);
        initUi(result);
        LogUtil.debugTagged(this.LOG_TAG,"Super Awesome");
        AppConfiguration appConfiguration = AppConfiguration.getInstance(getActivity());
        String subscribeApiTitle = appConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;
        if (this.sections!=null){
            // Cleared first so a recreated view, for instance on a retained instance, starts from
            // an empty list instead of adding every row twice.
            collectionModels.clear();
            // A section with a sub-section list is shown grouped, with one header row and then its
            // titles per sub-section; a section without one shows its own titles flat. A
            // sub-section list that exists but is empty yields no rows.
            if (this.sections.getsub_sectionlists()!=null){
                if (this.sections.getsub_sectionlists().size()>0) {
                    int section_lenght = this.sections.getsub_sectionlists().size();
                    ArrayList<Volume> firstSectionSubFolderlists = null;
                    // Only the first title of the first sub-section is checked for a push
                    // subscription; if reading it throws, the list stays null, which
                    // subscribeFirstTitle ignores.
                    try{
                        firstSectionSubFolderlists = this.sections.getsub_sectionlists().get(0).gettitles();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    subscribeFirstTitle(subscribeApiTitle,firstSectionSubFolderlists);
                    for (int m = 0; m < section_lenght; m++) {
                        ArrayList<Volume> subSectionTitlesList = this.sections.getsub_sectionlists().get(m).gettitles();
                        String subsection_name = this.sections.getsub_sectionlists().get(m).getSubSection_name();
                        // Header rows carry only the sub-section name and no volume; bindItem
                        // reads their title.
                        CollectionModel sectionHeader = new CollectionModel();
                        sectionHeader.setType(HEADRER_STRING_TYPE);
                        sectionHeader.setTitle(subsection_name);
                        sectionHeader.setVolume(null);
                        collectionModels.add(sectionHeader);

                        int subSection_list_size = subSectionTitlesList.size();
                        if (subSectionTitlesList.size() > 0) {
                            setOnlyTitls(subSectionTitlesList, subSection_list_size);
                        }
                    }
                }
            }else{
                // Without sub-sections the section's own titles are used; an empty title list adds
                // no rows and subscribes nothing.
                ArrayList<Volume> firstSectionSubFolderlists =this.sections.gettitles();
                if (firstSectionSubFolderlists.size()>0){
                    subscribeFirstTitle(subscribeApiTitle,firstSectionSubFolderlists);
                    setOnlyTitls(firstSectionSubFolderlists,firstSectionSubFolderlists.size());

                }
            }
            // Ads are set up only while the fragment is user-visible. When the hint is false, only
            // the adapter is attached, so the rows built above are shown without ads.
            if (getUserVisibleHint()){
                try{

                    // The adapter holds the same list, so rows that setAds inserts afterwards
                    // become part of its data. An exception while loading or placing ads is caught
                    // below; it skips the rest of the ad setup, but the title rows stay attached.
                    setAdapter();
                    loadUnifiedNativeAd();
                    setAds();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                setAdapter();
            }
        }
        return result;
    }

    /**
     * Subscribes to the first title's push topic only when that title is free, a first-run
     * preference stored under TitleDescriptionActivity's name is still true, and no subscription
     * is in progress. Exceptions thrown here, including a price that does not parse, are caught
     * and dropped.
     */
    private void subscribeFirstTitle(String topicPrefix, ArrayList<Volume> firstSectionSubFolderlists) {
        try{
            if (firstSectionSubFolderlists!=null) {
                if (firstSectionSubFolderlists.size() > 0) {
                    Volume firstTitle = firstSectionSubFolderlists.get(0);
                    boolean isPaid = false;
                    String volPrice = "";
                    String subscriptionType = "";
                    if (firstTitle != null) {
                        volPrice = firstTitle.getVolPrice();
                        isPaid = firstTitle.isSubscription();
                        subscriptionType = firstTitle.getSubscriptionType();
                    }
                    // An empty or invalid price string counts as 0.0, so it passes the price test
                    // below.
                    double volumePrice = 0.0;
                    if (Helper.isValidString(volPrice))
                        volumePrice = Double.parseDouble(volPrice);

                    boolean isFree = false;
                    // Free means a price of zero or less, the subscription flag set, and a
                    // subscription type equal to free ignoring case; for example a price of 0 with
                    // type FREE qualifies, while a price of 10 does not.
                    isFree = volumePrice <= 0 && isPaid && Helper.isValidString(subscriptionType) && subscriptionType.equalsIgnoreCase("free");

                    if (isFree) {
                        String titleId = firstSectionSubFolderlists.get(0).getTitleID();
                        boolean isFirstTime = Helper.getBooleanPreference(getActivity(), TitleDescriptionActivity.class.getName(),"FIRST_TIME",true);
                        // HomeActivity.isFirstTopicSubscribing is a static flag shared across
                        // screens; setting it before the request stops a second fragment from
                        // starting the same subscription, and subsribeToTopic clears it.
                        if (isFirstTime && titleId != null && !TextUtils.isEmpty(titleId) && topicPrefix != null && !TextUtils.isEmpty(topicPrefix) && !HomeActivity.isFirstTopicSubscribing) {
                            HomeActivity.isFirstTopicSubscribing = true;
                            subscribeFirstTopic(topicPrefix, titleId);
                        }
                    }
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void subscribeFirstTopic(String topicPrefix, String titleId) {
        // The request key is the topic prefix followed directly by the title id, with no
        // separator.
        String subscribeKey = topicPrefix+titleId;
         ApiClient.getInstance(context).getJson(subscribeKey, new Response.Listener<JSONObject>() {
             @Override
             public void onResponse(JSONObject response) {
                 // Only a response whose status is true is used, and its data object supplies
                 // topic_arn; an error response does nothing.
                 if (response.optBoolean("status")) {

                     JSONObject data = response.optJSONObject("data");
                     String topic_arn = data.optString("topic_arn");
                     try {
                         aWsTopicPush(titleId, topic_arn);
                     } catch (Exception ex) {
                         ex.printStackTrace();
                     }
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {

             }
         },true);
    }
        private void aWsTopicPush(String titleId,String topic_arn){
        PushPreferences pushManager = PushPreferences.getInstance(context);
        if (pushManager != null) {

            // The value stored under the topic ARN, or an empty string if none, is passed with the
            // ARN into the PushTopic.
            String str = sharedPreferencesPush.getString(topic_arn, "");
            PushTopic pushTopic = new PushTopic(topic_arn, str);
            subsribeToTopic(pushManager, pushTopic, titleId);

        }
    }
    private void subsribeToTopic(PushPreferences pushManager, PushTopic pushTopic, String titleId) {
        if (pushTopic != null) {
            // Clearing the shared flag here lets a later screen start a subscription again.
            pushManager.subscribeToTopic(context, pushTopic, titleId);
            HomeActivity.isFirstTopicSubscribing = false;
        }
    }

    /**
     * Initialises AwsManager with the activity and returns the push preferences it holds.
     */
    private PushPreferences getPushManager() {
        AwsManager.init(getActivity());
        AwsManager aWsManager = AwsManager.getInstance();
        return aWsManager.getPushPreferences();
    }

    private void getTopic(String[] data, String topicPrefix) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only Google AdView rows are resumed; other banner view types are not touched here.
        for(CollectionModel temp: collectionModels) {
            if (temp.getView() != null) {
                if (temp.getView() instanceof AdView) {
                    ((AdView)temp.getView()).resume();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Each ad view held by a row is destroyed before the view hierarchy goes away, while the
        // rows themselves stay in collectionModels.
        for(CollectionModel temp: collectionModels) {
            if (temp.getView() != null) {
                if (temp.getView() instanceof AdView) {
                    ((AdView)temp.getView()).destroy();
                } else if (temp.getView() instanceof POBBannerView) {
                    POBBannerView pobBannerView = ((POBBannerView)temp.getView());
                    pobBannerView.destroy();
                }
                else if(temp.getView() instanceof  InMobiBanner){
                    ((InMobiBanner)temp.getView()).destroy();
                }

            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Mirrors onResume: only AdView rows are paused.
        for(CollectionModel temp: collectionModels) {
            if (temp.getView() != null) {
                if (temp.getView() instanceof AdView) {
                    ((AdView)temp.getView()).pause();
                }
            }
        }
        super.onPause();
    }

    /**
     * Index from which insertRecursiveAds starts scanning for ad rows; it is set to the list size
     * when the request chain ends and reset to 0 on pull-to-refresh.
     */
    int lastSlotAdRequested  = 0;
    /**
     * Row indices whose banner still has to be requested, in list order; loadBannerAd takes them
     * from the front.
     */
    private ArrayList<Integer> adslotList = new ArrayList<>();

    /**
     * Collects every row at or after lastSlotAdRequested that holds an ad view and starts the
     * chain with the first one. For example, with lastSlotAdRequested at 0 and ad views at rows 0,
     * 5 and 13, the list becomes [0, 5, 13] and row 0 is requested first.
     */
    private void insertRecursiveAds(final Activity activity) {
        // Runs on the UI thread because the chain works with ad views and notifies the adapter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = lastSlotAdRequested; i < collectionModels.size(); i++) {

                    if (collectionModels.get(i).getView() != null) {
                        adslotList.add(i);
                    }
                }

                if (adslotList.size() > 0) {
                    int index = adslotList.get(0).intValue();
                    loadBannerAd(index,collectionModels,activity);
                }
            }
        });
    }


    private void loadBannerAd(final int index, final ArrayList<CollectionModel> items, final Activity activity) {
        // An index past the end stops the chain and marks the whole list as scanned.
        if (index >= items.size()) {
            lastSlotAdRequested = items.size();
            return;
        }
        adslotList.remove(0);// drop the slot that is being requested now from the pending slots
        final CollectionModel item = items.get(index);
        // A row without a view cannot be requested; the method returns without requesting the
        // remaining pending slots.
        if (item.getView()==null) {
            LogUtil.errorTagged(FeedListingActivity.class.getSimpleName(), "Expected item at index " + index + " to be a banner ad");
            return;
        }

        AdView adView = null;
        String adUnitId = "";
        AdSize adSize = null;
        String screenName="";
        POBBannerView pobBannerView = null;
        InMobiBanner inmobiBannerView = null;
        // The concrete view type selects the network: PubMatic and InMobi views are checked first,
        // and anything else is cast to a Google AdView.
        if(item.getView() instanceof POBBannerView){
            pobBannerView = (POBBannerView)item.getView();
            if(pobBannerView.getAdRequest() != null)
                adUnitId = pobBannerView.getAdRequest().d();
            // For PubMatic, the logged size is the view's current width and height.
            adSize = new AdSize(pobBannerView.getWidth(),pobBannerView.getHeight());
            screenName = "pubmatic_banner_ad_request_listing";
        }else if(item.getView() instanceof  InMobiBanner){
            inmobiBannerView = (InMobiBanner)item.getView();
            screenName = "inmobi_banner_ad_request_listing";
        }
        else {
            adView = (AdView) item.getView();
            adUnitId = adView.getAdUnitId();
            adSize = adView.getAdSize();
            screenName = "banner_ad_request_listing";
        }
        // Row 0 is where setTopAds places the top banner, so it is logged as the top placement and
        // every other row as the listing placement.
        String placement = index == 0 ? "top-epaper" : "listing-epaper";
        AnalyticsTracker.getInstance(activity).logAdSizeUnit("banner",activity.getLocalClassName(),placement,adSize,adUnitId,screenName);
        final String requestedAdUnitId = adUnitId;

        // Requests run one at a time: each callback records the row's status and only then
        // requests the next pending slot, so loads follow list order.
        adClass.dispatchAd(new AdCallback() {
            @Override
            public void onFailure(String errorCode) {
                LogUtil.errorTagged(FeedListingActivity.class.getSimpleName(), "The previous banner with index- " + index + " failed to load with error code-" + errorCode + " Attempting to load the next banner ad in the items list.");
                // Status 0 marks the row as failed; attachBannerView still attaches its view when
                // the row is bound.
                item.setStatus(0);
                AnalyticsTracker.getInstance(activity).logListingAd("banner",activity.getLocalClassName(),index == 0 ? "top-epaper" : "listing-epaper",0,errorCode,requestedAdUnitId);
                if (adslotList.size() > 0) {
                    loadBannerAd(adslotList.get(0).intValue(),items,activity);
                } else {
                    lastSlotAdRequested = items.size();
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.errorTagged(FeedListingActivity.class.getSimpleName(), "The previous banner with index- " + index + " loaded successfully. Attempting to load the next banner ad in the items list.");
                item.setStatus(1);
                AnalyticsTracker.getInstance(activity).logListingAdUnit("banner",activity.getLocalClassName(),index == 0 ? "top-epaper" : "listing-epaper",1,requestedAdUnitId);
                // A full refresh lets an already bound banner row pick up the loaded view.
                simpleEpaperAdapter.notifyDataSetChanged();
                if (adslotList.size() > 0) {
                    loadBannerAd(adslotList.get(0).intValue(),items,activity);
                } else {
                    lastSlotAdRequested = items.size();
                }
            }
        },adView,pobBannerView,placement,inmobiBannerView);

    }

    /**
     * Inserts banner rows at growing gaps. With a count of 4 and fresh counters the base slots are
     * 4, then 8 plus 4 equals 12, then 12 plus 12 equals 24. Each slot then moves down by one when
     * its index plus the loop counter is odd, and by one more when any header comes before it; for
     * example slot 12 at j equal to 1 becomes 13, and 14 if a header precedes it.
     */
    private void setBannerAds() {
        String adUnitId = bannerAdConfig.getBannerAdUnitID();
        String pubMaticAdUnitID = bannerAdConfig.getPubmaticAdUnitID();

        int count = bannerAdConfig.bannerAdsAndroidCount;
        for (int j = 0; j < collectionModels.size(); j++) {
            int i = bannerIncrementCount*count;
            int indexForBanner = i+bannnerPreviousCount;
            bannerIncrementCount++;
            // When a slot falls at or past the current size nothing is inserted, but
            // bannerIncrementCount still rises, so the gap keeps growing.
            if (indexForBanner < collectionModels.size()) {
                CollectionModel bannerAD = new CollectionModel();
                bannerAD.setTitle("");
                bannerAD.setType(BANNER_STRING_TYPE);
                // Width and height arrive as strings; a non-numeric value throws
                // NumberFormatException, which ends ad setup in the catch in onCreateView.
                int width = Integer.parseInt(bannerAdConfig.getWidth());
                int height = Integer.parseInt(bannerAdConfig.getHeight());
                AdSize adSize = new AdSize(width,height);
                String placement = "listing-epaper";
                // The banner is prepared before the row is placed; with an empty ad unit id the
                // row is still inserted, but loadCustomSizeBanner is not called for it.
                setAdViewInStoryObjectForBannerListing(context,bannerAD,adSize,adUnitId,placement,pubMaticAdUnitID, bannerAdConfig.getAdType());
                // The slot is recorded before the shifts below, so the parity and header shifts do
                // not feed into the next slot.
                bannnerPreviousCount = indexForBanner;

                // shift the slot by parity and past a header that comes before it
                if ((indexForBanner + j) % 2 != 0) {
                    indexForBanner +=1;
                }

                boolean isContainHeader=false;
                for (int k = 0; k < indexForBanner; k++) {
                    if(collectionModels.get(k).getType().equalsIgnoreCase(HEADRER_STRING_TYPE)){
                        isContainHeader = true;
                        break;
                    }
                }
                if(isContainHeader){
                    indexForBanner +=1;
                }

                // The shifts can push the slot past the end of the list, in which case this banner
                // row is dropped.
                if (indexForBanner < collectionModels.size())
                    collectionModels.add(indexForBanner, bannerAD);
            }
        }
    }

    /**
     * Hands the row object to BannerAd.loadCustomSizeBanner with the Google and PubMatic unit ids.
     * With an empty Google unit id only an analytics reason is logged, and with no adClass nothing
     * happens.
     */
    private void setAdViewInStoryObjectForBannerListing(FragmentActivity activity, CollectionModel object, AdSize adSize, String adUnitId, String primaryScreen, String pubmatic_ad_unit,AppAdsType adsType) {
        if (TextUtils.isEmpty(adUnitId)) {
            AnalyticsTracker.getInstance(activity).logAdReason("banner",SuperAwesomeCardFragment.class.getName(),primaryScreen,"ad_unit_id_empty","banner_ad_failure");
            return;
        }
        if (adClass != null) {
            adClass.loadCustomSizeBanner(adSize, adUnitId, pubmatic_ad_unit, object, true, false, null, null, null,adsType);
        }
    }

    /**
     * Puts the top banner at index 0, but only when there is at least one row; it runs before
     * setNativeAds and setBannerAds, whose slot indices count it.
     */
    private void setTopAds() {
        if (collectionModels.size() > 0) {
            CollectionModel bannerAD = new CollectionModel();
            bannerAD.setTitle("");
            bannerAD.setType(BANNER_TOP_STRING_TYPE);

            String adUnitId = topAdConfig.getAdUnitID();
            String pubMaticAdUnitID = topAdConfig.getPubmaticAdUnitID();

            String placement = "top-epaper";

            int width = Integer.parseInt(topAdConfig.getWidth());
            int height = Integer.parseInt(topAdConfig.getHeight());
            AdSize adSize = new AdSize(width,height);
            setAdViewInStoryObjectForBannerListing(context,bannerAD,adSize,adUnitId,placement,pubMaticAdUnitID,topAdConfig.getAdType());
            collectionModels.add(0, bannerAD);
        }
    }

    private void setAds() {

        // adClass must exist before setTopAds and setBannerAds, which call loadCustomSizeBanner
        // through it.
        adClass = new BannerAd(null,context,true,false);

        // Order matters: the top banner goes to index 0 first, then native rows, then banner rows
        // computed on a list that already contains both, and last the request chain over the rows
        // that received a view.
        if (epaperAdsConfig != null && epaperAdsConfig.getProgrammaticAdsConfig()!= null) {
            ProgrammaticAdsConfig programmaticAdsConfig = epaperAdsConfig.getProgrammaticAdsConfig();
            if (programmaticAdsConfig!= null) {
                if (programmaticAdsConfig.topAdConfig!= null && programmaticAdsConfig.topAdConfig.isEnable()){
                    topAdConfig = programmaticAdsConfig.topAdConfig;

                    setTopAds();
                }else{
                    AnalyticsTracker.getInstance(context).logAdReason("banner",SuperAwesomeCardFragment.class.getName(),"top-epaper","epaper_config_disable","banner_ad_failure");
                }

            }else{
                AnalyticsTracker.getInstance(context).logAdReason("banner",SuperAwesomeCardFragment.class.getName(),"top-epaper","epaper_config_disable","banner_ad_failure");
            }

        }

        if (epaperAdsConfig != null) {
            if (epaperAdsConfig.nativeAdsEnabled) {
                setNativeAds();
            }
        }
        // Banner rows need both the listing flag and a banner config; otherwise the listing
        // placement is logged as disabled.
        if (epaperAdsConfig != null && bannerAdConfig != null && epaperAdsConfig.isBannerAdsEnabled()) {
            setBannerAds();
        }else{
            AnalyticsTracker.getInstance(context).logAdReason("banner",SuperAwesomeCardFragment.class.getName(),"listing-epaper","epaper_config_disable","banner_ad_failure");
        }

        insertRecursiveAds(context);
    }



    private EpaperAdsConfig epaperAdsConfig;
    /**
     * Sets the context and push preferences used later, wires pull-to-refresh and the grid, and
     * reads the ad configs; it runs at the start of onCreateView, so the rest of that method
     * relies on these fields.
     */
    private void initUi(View result) {
        context=getActivity();
        myBannerAd=new GoogleBannerLoader(context);
        sharedPreferencesPush = context.getSharedPreferences(PushPreferences.class.getName(), Context.MODE_PRIVATE);
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) result.findViewById(R.id.swipeRefreshLayout);
        this.homeEpaperRV = (RecyclerView) result.findViewById(R.id.homeEpaperRV);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Helper.isNetworkAvailable(context)) {
                    // Resetting the scan start lets the next ad setup request banners from the top
                    // of the list again.
                    lastSlotAdRequested = 0;
                    pullToRefresh.setRefreshing(false);
                    // The refresh spinner is stopped at once; reloading is left to the listener.
                    listener.onRefresh();
                } else {
                    pullToRefresh.setRefreshing(false);
                    Toast.makeText(context, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Two columns, but the span lookup below returns 2 for every position, so each row fills
        // the full width.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (simpleEpaperAdapter.getItemViewType(position) == HEADER){
                    return 2;
                }else {
                    if (simpleEpaperAdapter.getItemViewType(position) == NATIVE_AD) {
                        return 2;
                    }
                    if (simpleEpaperAdapter.getItemViewType(position) == BANNER_AD) {
                        return 2;
                    }
                    return 2;
                }
            }
        });
        this.homeEpaperRV.setLayoutManager(gridLayoutManager);
        // The epaper and banner configs are read only when the app ad config exists and its status
        // is on; otherwise epaperAdsConfig stays null and setAds adds no ad rows.
        this.appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        if (appAdsConfig != null) {
            if (appAdsConfig.isStatus()){

                // Each config is filled only while still null, so a retained instance keeps the
                // configs it already has.
                if (epaperAdsConfig == null){
                    try {
                        epaperAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                if (bannerAdConfig == null){
                    try {
                        bannerAdConfig = epaperAdsConfig.getBannerAdConfig();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The adapter receives collectionModels and the native ad queue by reference.
     */
    private void setAdapter() {
        this.simpleEpaperAdapter = new EpaperAdapter(context,collectionModels, getmNativeAds());
        this.homeEpaperRV.setAdapter(this.simpleEpaperAdapter);
    }


    /**
     * Inserts native rows with the same growing gaps as banners but without shifts: with a count
     * of 3 they land at 3, then 6 plus 3 equals 9, then 9 plus 9 equals 18.
     */
    private void setNativeAds() {
        // The count comes from the listing native config reached through the global
        // AppConfiguration.
        int count = AppConfiguration.getInstance().platFormConfig.appAdsConfig.epaperAdsConfig.listingNativeAdConfig.getNativeAdsCount();
        for (int j = 0; j < collectionModels.size(); j++) {
             int i = nativeIncrementCount*count;
            int indexFornative = i+nativePreviousCount;
            nativeIncrementCount++;
            if (indexFornative < collectionModels.size()) {
                CollectionModel nativeAD = new CollectionModel();
                nativeAD.setTitle("");
                nativeAD.setType(NATIVE_STRING_TYPE);

                nativePreviousCount = indexFornative;
                collectionModels.add(indexFornative, nativeAD);

            }
        }
    }

    /**
     * Appends one title row for each of the first subSection_list_size entries of the list.
     */
    private void setOnlyTitls(ArrayList<Volume> subSectionlists, int subSection_list_size) {
        for (int j = 0; j < subSection_list_size; j++) {
            CollectionModel object = new CollectionModel();
            object.setType(VALUE_STRING_TYPE);
            object.setTitle("");
            object.setVolume(subSectionlists.get(j));
            collectionModels.add(object);

       }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener =listener;
    }

    public Queue<UnifiedNativeAd> getmNativeAds() {
        return mNativeAds;
    }

    public void setmNativeAds(Queue<UnifiedNativeAd> mNativeAds) {
        this.mNativeAds = mNativeAds;
    }

    public interface RefreshListener{
        public void onRefresh();
    }

    private String LOG_TAG = SuperAwesomeCardFragment.class.getSimpleName();
    private AppAdsConfig appAdsConfig;
    /**
     * Replaces both the fragment's queue and the adapter's queue with the new queue and rebinds
     * every row; if the adapter does not exist yet, the exception is caught and nothing is
     * refreshed.
     */
    public void notifyAdapter(Queue<UnifiedNativeAd> mNativeAds2) {
        try {
            setmNativeAds(mNativeAds2);
            this.simpleEpaperAdapter.updateAds(mNativeAds2, null);
            this.simpleEpaperAdapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts loading five native ads when native ads are enabled; the callback swaps in the loaded
     * queue and rebinds the adapter.
     */
    private void loadUnifiedNativeAd() {

        if (epaperAdsConfig != null) {
            if (epaperAdsConfig.nativeAdsEnabled) {
                unifiedNativeAdManager = new NativeAdLoader();
                String KEY = NativeAdLoader.class.getName();
                String KEY_TIME_SAVED = "unified_time_saved";
                // Time of the last saved native ad load, kept under NativeAdLoader's class name
                // and compared in milliseconds with the current time.
                long nativeTimeSaved = Helper.getLongPreference(context, KEY, KEY_TIME_SAVED);
                long timeDifference = System.currentTimeMillis() - nativeTimeSaved;
                // cached native ads expire after one hour
                boolean timeExpired = timeDifference > 3600000;
                // An expired queue is emptied before the new load, so old ads are not shown.
                if (timeExpired && getmNativeAds() != null && getmNativeAds().size() > 0) {
                    getmNativeAds().clear();
                }
                // Whichever branch is taken, five ads are requested with the same flags and the
                // same callback body.
                if (getmNativeAds()!= null && getmNativeAds().size() >= 4) {
                    unifiedNativeAdManager.loadAds(context, 5, new NativeAdLoader.NativeAdsLoadedCallback() {

                        @Override
                        public void onAdsLoaded(Queue<UnifiedNativeAd> mNativeAds2) {
                            LogUtil.debugTagged(LOG_TAG, getmNativeAds().size() + " size");
                            setmNativeAds(mNativeAds2);
                            try {
                                notifyAdapter(getmNativeAds());
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }, false, true);
                }else{
                    unifiedNativeAdManager.loadAds(context, 5, new NativeAdLoader.NativeAdsLoadedCallback() {

                        @Override
                        public void onAdsLoaded(Queue<UnifiedNativeAd> mNativeAds2) {
                            LogUtil.debugTagged(LOG_TAG, getmNativeAds().size() + " size");
                            setmNativeAds(mNativeAds2);
                            try {
                                notifyAdapter(getmNativeAds());
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }, false, true);

                }
            }
        }

    }

    /**
     * Maps each row of the shared list to a view holder by its type string and binds titles,
     * headers, banner views and native ads.
     */
    public class EpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private FragmentActivity activity;
        private ArrayList<CollectionModel> items;
        private Queue<UnifiedNativeAd> ads;
        int lastAnimatedPosition = -1;

        public EpaperAdapter(FragmentActivity context,ArrayList<CollectionModel> items, Queue<UnifiedNativeAd> list) {
            this.activity =context;
            this.items=items;
            this.ads = list;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {

            if (items != null) {
                if (items.size() > 0) {
                    if (items.get(position).getType().equalsIgnoreCase(HEADRER_STRING_TYPE)) {
                        return HEADER;
                    } else if (items.get(position).getType().equalsIgnoreCase(NATIVE_STRING_TYPE)) {
                        return NATIVE_AD;
                    } else if (items.get(position).getType().equalsIgnoreCase(BANNER_STRING_TYPE)) {
                        return BANNER_AD;
                    } else if(items.get(position).getType().equalsIgnoreCase(BANNER_TOP_STRING_TYPE)){
                        return TOP_AD;
                    }else {
                        return VALUE;
                    }
                }
                return VALUE;
            }else{
                return VALUE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewVolume;
            if (viewType == HEADER) {
                viewVolume = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subsription_epaper_header, parent, false);
                return new ItemViewHolder(viewVolume, viewType);
            }else if(viewType==NATIVE_AD){
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_image_then_title_card_item, parent, false));

            } else if (viewType==BANNER_AD || viewType == TOP_AD){
                viewVolume = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
                return new ItemViewHolder(viewVolume, viewType);
            } else {
                viewVolume = LayoutInflater.from(parent.getContext()).inflate(R.layout.half_image_view, parent, false);
                return new ItemViewHolder(viewVolume, viewType);
            }
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            int itemViewType = getItemViewType(position);
            // Every non-native holder is an ItemViewHolder created in onCreateViewHolder, so the
            // cast holds.
            if (itemViewType != NATIVE_AD) {
                bindItem((ItemViewHolder)holder, items, itemViewType, position);
            }else{

                CardConfig cardConfig = AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig;
                try {
                    final Queue<UnifiedNativeAd> list = ads;
                    // Each bind that shows an ad removes one from the queue with poll, so binding
                    // the same row again uses up another ad.
                    if (unifiedNativeAdManager != null && list != null && list.size() > 0) {
                        LogUtil.debugTagged(LOG_TAG, getmNativeAds().size() + " size");

                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        startItemAnimation(holder.itemView, position);

                        // populateAdView fills the holder's ad container with the polled ad,
                        // styled by the featured card config.
                        unifiedNativeAdManager.populateAdView(context, ((NativeAdViewHolder)holder).getAdContainer(), list.poll(), false, cardConfig,false);
                    } else {
                        // With no ad available the row is hidden and collapsed to zero size, and a
                        // new load starts; when it finishes, notifyAdapter rebinds and the row can
                        // show the new ad.
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                        unifiedNativeAdManager.loadAds(context, 5, new NativeAdLoader.NativeAdsLoadedCallback() {

                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> mNativeAds2) {
                                setmNativeAds(mNativeAds2);
                                try {
                                    notifyAdapter(getmNativeAds());
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, false, true);

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Animates a row only when its position is past the furthest one animated so far, so
         * scrolling back does not replay it. The scale grows from the centre over a random
         * duration from 0 to 500 ms inclusive.
         */
        private void startItemAnimation(View view, int position) {
            if (position > lastAnimatedPosition) {
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    int duration=500;
                    Random r = new Random();
                    int randomDuration = r.nextInt(duration+1);
                    anim.setDuration(randomDuration);

                view.startAnimation(anim);
                lastAnimatedPosition = position;

            }
        }

        /**
         * Fills a holder according to its view type; native rows are filled in onBindViewHolder,
         * so the native branch here is empty.
         */
        public void bindItem(ItemViewHolder holder, ArrayList<CollectionModel> subSectionlists, int itemViewType, final int position) {
            if (itemViewType == VALUE) {
                // Title rows get side and bottom padding, and the image gets top padding from the
                // static paddingtop.
                holder.rootView.setPadding(15,0,15,50);
                holder.imageView.setPadding(0,paddingtop,0,0);
                final Volume volume = subSectionlists.get(position).getVolume();

                String titleName = volume.getTitleName();

                String titlePrefix = AppConfiguration.getInstance(getActivity()).platFormConfig.prefixStringToRemove;
                String titleSufix  = AppConfiguration.getInstance(getActivity()).platFormConfig.sufixStringToRemove;

                // String.replace removes every occurrence, not only a leading prefix or trailing
                // suffix; with a prefix of X, the title XYX becomes Y.
                titleName = titleName.replace(titlePrefix,"");

                titleName = titleName.replace(titleSufix,"");


                holder.titleView.setText( titleName);
                holder.dateView.setText(Helper.formatPublishDate(volume.getVolPublishDate()));
                // getThumbUrl600 is preferred, with a fallback to getThumbnailUrl when it is not a
                // valid string.
                imageUrl =  volume.getThumbUrl600();

                if (!Helper.isValidString(imageUrl)){
                    imageUrl =  volume.getThumbnailUrl();
                }
                // The literal string false, null and empty all mean no image; otherwise the
                // placeholder shows while loading and on error.
                if (!"false".equals(imageUrl) && imageUrl!=null && !TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(getActivity()).load(imageUrl).error(R.drawable.placeholder_epaper_listing).placeholder(R.drawable.placeholder_epaper_listing).into(holder.imageView);
                }
                holder.readButton.setBackgroundColor(Color.WHITE);
                holder.readButton.setRadius(4);
                holder.readButton.setBorderWidth(1);
                holder.readButton.setBorderColor(Color.BLACK);
                /* This is for setting the down color */
                holder.readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
                holder.readButton.setTextColor(Color.BLACK);

                volumeAfterLogin=volume;


                    // The read button is hidden in ItemViewHolder but still wired to readWork;
                    // tapping the card itself opens the volume detail screen.
                    holder.readButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readWork(volume);
                            }
                     });

                    String finalImageUrl = imageUrl;
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Helper.openVolumeDetail(volume, activity);
                        }
                    });

            } else if (itemViewType==HEADER){
                holder.collectionTextView.setTextSize(16);
                // Header rows hide the child with id view in their layout.
                holder.rootView.findViewById(R.id.view).setVisibility(View.GONE);
                holder.collectionTextView.setText(subSectionlists.get(position).getTitle());
            } else if(itemViewType == NATIVE_AD){

            } else if(itemViewType == BANNER_AD){
                // The container is shown only when a banner config exists; attachBannerView then
                // leaves it empty if the row has no ad view.
                if (bannerAdConfig != null) {
                    ItemViewHolder anotherHolder = (ItemViewHolder) holder;
                    anotherHolder.bannerContainer.setVisibility(View.VISIBLE);
                    attachBannerView(position,anotherHolder.bannerContainer);
                }
            }else if(itemViewType == TOP_AD){
                if (topAdConfig != null) {
                    if (topAdConfig.isEnable()) {
                        ItemViewHolder anotherHolder = (ItemViewHolder) holder;
                        anotherHolder.bannerContainer.setVisibility(View.VISIBLE);
                        attachBannerView(position, anotherHolder.bannerContainer);
                    }
                }
            }
        }



        /**
         * A View can have only one parent, and a recycled holder may have hosted this ad before,
         * so the view is detached from its old parent and the container is cleared before it is
         * added.
         */
        private void attachBannerView(int position,LinearLayout containerLayout) {
            LogUtil.debugTagged("MyBannerAd-RecylerView","in on bind - position- "+position);
            CollectionModel item = items.get(position);
            if(item == null || item.getView()==null){
                LogUtil.debugTagged("MyBannerAd-RecylerView","in on bind error - position- "+position);
                return;
            }
            LogUtil.debugTagged("MyBannerAd-RecylerView", (item.getStatus()== 1 ? "adLoaded for " : "adFailed for ")+position);
            View view = item.getView();
            if(view.getParent() !=null)
                ((ViewGroup)view.getParent()).removeView(view);
            containerLayout.removeAllViews();
            containerLayout.addView(view);
        }

        /**
         * Only the queue reference is replaced and the second argument is not used; callers
         * refresh the adapter themselves.
         */
        public void updateAds(Queue<UnifiedNativeAd> mNativeAds, Object object) {

            this.ads = mNativeAds;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private ImageView imageView;
            private TextView titleView;
            private TextView dateView;
            private FancyButton readButton;
            private TextView collectionTextView;
            private FrameLayout adPlaceholder;
            private LinearLayout bannerContainer;
            /**
             * Looks up only the child views for its own view type and leaves the others null, so
             * binding code must use the same type.
             */
            public ItemViewHolder(View view,int viewType) {
                super(view);
                this.rootView = view;
                if (viewType==VALUE) {
                    dateView = (TextView)view.findViewById(R.id.date);
                    readButton = rootView.findViewById(R.id.readButton);
                    readButton.setVisibility(View.GONE);

                    titleView = (TextView) rootView.findViewById(butterknife.R.id.title);
                    imageView = (ImageView) rootView.findViewById(R.id.iv_latest_vol_image);
                }else if(viewType == HEADER){
                    collectionTextView = (TextView) view.findViewById(R.id.collectionTV);
                }else if(viewType== NATIVE_AD){
                    adPlaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
                }else if (viewType==TOP_AD || viewType == BANNER_AD){

                    bannerContainer = (LinearLayout) rootView.findViewById(R.id.linearLayout);
                }

            }
        }
    }

    /**
     * One row of the list: type decides the view type, title is used by header rows, volume by
     * title rows, and view holds the banner of ad rows. status is 1 after a banner loads and 0
     * after a failure, and it is also 0 before any result.
     */
    public class CollectionModel {
        String type, title;
        Volume volume;
        View view;
        private int status;

        public View getView() {
            return view;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public Volume getVolume() {
            return volume;
        }


        public void setStatus(int status) {
            this.status = status;
        }

        public void setView(View view) {
            this.view = view;
        }



        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVolume(Volume volume) {
            this.volume = volume;
        }
    }

    /**
     * Initialises the viewer library if needed, records a read for logged-in SSO users when
     * configured, then opens the volume as pdf with the configured HD flag.
     */
    private void readWork(Volume volume){
        try {
            Viewerlib easyFlipViewPager = Viewerlib.getInstance();
            // If no viewer instance exists it is initialised with the application context; any
            // exception here is dropped, and the viewer is still opened below.
            if (Viewerlib.checkInstance() == null) {
               Helper.initViewerLib(getActivity().getApplicationContext());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        UserSessionPreferences userSessionPreferences = new UserSessionPreferences(context);
            // Tracking needs SSO config present and enabled, tracking after login turned on,
            // logged-in mode and a valid session key; all four must hold.
            if (AppConfiguration.getInstance().design.getSsoLogin() != null
                    && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                    && AppConfiguration.getInstance().design.getSsoLogin().isTrackVolumeReadAfterLogin()
                    && userSessionPreferences.isLoggedInMode() && Helper.isValidString(userSessionPreferences.getSessionKey())) {
                LogUtil.errorTagged("track_login", " tracking");
                TrackLoginHelper.getInstance(context.getApplicationContext()).trackLogin(volume.getTitleID(), volume.getVolId());
            }else{
                LogUtil.errorTagged("track_login", "not tracking");
            }
            Viewerlib.getInstance().setHDViewerEnabled(AppConfiguration.getInstance(getContext()).platFormConfig.isHdEpaper);
            Viewerlib.getInstance().openViewer(getContext(), "pdf",volume.getVolId(), Boolean.FALSE);
    }

}
