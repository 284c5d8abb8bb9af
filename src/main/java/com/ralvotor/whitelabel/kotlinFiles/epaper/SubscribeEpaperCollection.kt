/*
 * Lets the user pick which e-paper titles to subscribe to, shown as a two-column grid of tappable
 * chips grouped under section headers. onCreate must run initViews first, because it sets
 * mContext, builds the adapter and opens Realm, and requestSubscriptionOrder and the click
 * handlers rely on all three. The network response fills the shared items list, which the adapter
 * reads directly. Each chip tap updates selectedTitles and appends to subscribedEntries. The Done
 * button writes those entries to Realm, sets a preference flag and opens the next screen.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionParser
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.GridItemSpacing
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R

import app.network.ApiClient

import io.realm.Realm
import io.realm.RealmConfiguration

import org.json.JSONObject

class SubscribeEpaperCollection : BaseActivity(), Response.Listener<JSONObject>, Response.ErrorListener {
    private lateinit var progressBar: ProgressBar
    private lateinit var mContext: SubscribeEpaperCollection
    private lateinit var subscribeRV: RecyclerView
    private lateinit var subscribeEpaperAdapter: SubscribeEpaperAdapter
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var realm: Realm
    private lateinit var doneTV: TextView
    private lateinit var noFileLayout: RelativeLayout
    var screenName:String? =null
    /**
     * View type codes returned by getItemViewType; computeSpanSize and bind compare against them.
     */
    val HEADER_VIEW_TYPE = 1
    val VALUE_VIEW_TYPE = 2
    /**
     * The adapter is built over this same list instance, so onResponse can refill it and call
     * notifyDataSetChanged without creating a new adapter.
     */
    private val items = ArrayList<ListItem>()
    /**
     * Keyed by title id; the value is the latest toggle state for that title. It starts from the
     * rows stored in Realm.
     */
    val selectedTitles = HashMap<Int, Boolean>()
    /**
     * Every Realm row loaded at start-up plus one new entry per chip tap, so the same title id can
     * appear several times.
     */
    val subscribedEntries = ArrayList<SubscribedEpaper>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscribe_epaper_collection)

        // Initialize views
        initViews()

        // Runs after initViews because the response handler needs progressBar, items and the
        // adapter to exist.
        requestSubscriptionOrder()

        try {
            val analyticsTracker = AnalyticsTracker.getInstance(mContext)
            analyticsTracker.logScreenView("SubscribeEpaperCollection", mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Besides finding views, this sets mContext, wires the Done button, installs the adapter and
     * span lookup, and opens the Realm instance that onDestroy closes.
     */
    private fun initViews() {
        mContext = this
        setSupportActionBar(findViewById<View>(R.id.toolbar)as Toolbar)
        Helper.styleToolbar(mContext)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        progressBar = findViewById(R.id.progressBar)
        subscribeRV = findViewById(R.id.subscribeRV)

        subscribeRV.addItemDecoration(GridItemSpacing(5))

        supportActionBar!!.title="Select Titles"
        noFileLayout = findViewById(R.id.RL_no_file)
        doneTV = findViewById(R.id.doneTV)
        // Cleared before reloading from Realm so only the stored rows seed the list.
        subscribedEntries.clear()

        val intent = intent
        val extras = intent.extras
        if(extras!=null){
            screenName = extras.getString("screen_name")
        }

        doneTV.setOnClickListener {
            // Proceeds only if at least one title currently maps to true; a map holding only false
            // values counts as no selection.
            if (selectedTitles.isNotEmpty() && selectedTitles.containsValue(true)) {
                realm.executeTransaction {
                    it.insertOrUpdate(subscribedEntries)
                }
                Helper.savePreference(mContext, SubscribeEpaperCollection::class.java.name, "SUBSRIBED_FOR_EPAPPER", true)
                // A null screenName compares unequal here, so a missing extra leads to the
                // HomeActivity branch.
                if(screenName.equals("MainActivity",true)){
                    var intent = Intent(this,MainActivityNewDesign::class.java)
                    startActivityForResult(intent,33)
                    finish()
                }else {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    // finishAffinity also finishes the activities below this one in the task,
                    // leaving HomeActivity as the new base.
                    finishAffinity()
                }
            } else {
                // No title is selected
               try {
                    Snackbar.make(
                        mContext.findViewById(android.R.id.content), "Please subscribe to atleast one title",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    Toast.makeText(mContext,"Please subscribe to atleast one title", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }

            }
        }
        // The adapter is attached before the layout manager is set; the span lookup calls back
        // into this adapter and the items list.
        subscribeEpaperAdapter = SubscribeEpaperAdapter(items)
        subscribeRV.apply {
            adapter = subscribeEpaperAdapter
        }
        layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return computeSpanSize(position)
            }
        }
        subscribeRV.layoutManager = layoutManager
        Realm.init(mContext);
        val configBuilder = RealmConfiguration.Builder()
        // With this setting, a schema change deletes the whole database, including previously
        // saved subscriptions, instead of migrating it.
        configBuilder.deleteRealmIfMigrationNeeded()
        Realm.setDefaultConfiguration(configBuilder.build());
        realm = Realm.getDefaultInstance()

        try {
            // Seeds both collections from storage so chips for already subscribed titles render as
            // selected once the list loads.
            val entries = realm.where(SubscribedEpaper::class.java).findAll()
            for (i in entries.indices) {
                subscribedEntries.add(entries[i])
                selectedTitles[entries[i].titleId] =
                    entries[i].isSubscribed
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Every branch returns 2, so in the two-column grid each header and each chip fills a full
     * row. The measurement only feeds the middle test. Example: if the text converts to 120 and
     * the screen to 360, size is 160 and sharedSize is 180, so the middle branch is taken, and it
     * still returns 2.
     */
    private fun computeSpanSize(i: Int): Int {
        val viewType = subscribeEpaperAdapter.getItemViewType(i)
        val textSize = measureTextWidth(items[i].name)
        // Adds 40 to the converted text width to allow for chip padding before comparing it with
        // half the screen width.
        val lenghtSize = Helper.pxToDp(mContext, textSize).toInt()
        val size = lenghtSize + 40
        val displayMetrics = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width1 = displayMetrics.widthPixels
        val screenSize = Helper.pxToDp(mContext, width1).toInt()
        val sharedSize = screenSize / 2
        return if (viewType == HEADER_VIEW_TYPE)
            2
        else if (viewType == VALUE_VIEW_TYPE && size < sharedSize)
            2
        else
            2
    }
    /**
     * Builds a detached TextView at 16sp and measures it with unspecified width and height, so the
     * result is the text's natural single-line width in pixels.
     */
    private fun measureTextWidth(text: String?): Int {
        val textView = TextView(mContext)
        textView.textSize = 16F
        textView.text = text

        // Measure the textView
        val widthSpec = View.MeasureSpec.UNSPECIFIED
        val heightSpec = View.MeasureSpec.UNSPECIFIED
        textView.measure(widthSpec, heightSpec)

        return textView.measuredWidth
    }


    /**
     * An inner class, so it reads the activity's selectedTitles, subscribedEntries and realm
     * directly and shares their state with the Done button.
     */
    inner class SubscribeEpaperAdapter(private val items: ArrayList<ListItem>) :
        RecyclerView.Adapter<SubscribeEpaperAdapter.SubscribeEpaperViewHolder>() {

        /**
         * Headers use the header layout; every other view type uses the chip layout. Both must
         * contain a collectionTV view, because bind looks it up for both.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeEpaperViewHolder {
            val view: View = when (viewType) {
                HEADER_VIEW_TYPE -> LayoutInflater.from(parent.context).inflate(R.layout.list_subsription_epaper_header, parent, false)
                else -> LayoutInflater.from(parent.context).inflate(R.layout.list_subsription_epaper_layout, parent, false)
            }
            return SubscribeEpaperViewHolder(view)
        }

        override fun onBindViewHolder(holder: SubscribeEpaperViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            holder.bind(items[position], viewType, position)
        }

        override fun getItemCount(): Int {
            return countItems()
        }

        override fun getItemViewType(position: Int): Int {
            // Any type string other than "header" is treated as a selectable title.
            return if (items[position].type == "header") HEADER_VIEW_TYPE else VALUE_VIEW_TYPE
        }

        private fun countItems(): Int {
            return items.size
        }

        inner class SubscribeEpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * A title id that is not in the map counts as unselected.
             */
            private fun isTitleSelected(item: ListItem): Boolean {
                return if (selectedTitles.isNotEmpty() && selectedTitles.containsKey(item.value)) {
                    selectedTitles[item.value] ?: false
                } else {
                    false
                }
            }

            /**
             * Headers get fixed blue 18sp text and no click handler; only value rows become
             * toggleable chips.
             */
            fun bind(item: ListItem, viewType: Int, position: Int) {
                val sectionTV: TextView = itemView.findViewById(R.id.collectionTV)
                if (viewType == HEADER_VIEW_TYPE) {
                    val view = itemView.findViewById<View>(R.id.view)
                    sectionTV.text = item.name
                    sectionTV.setTextColor(Color.parseColor("#007AFF"))
                    sectionTV.textSize = 18f
                } else {
                    val isTitleSelected = isTitleSelected(item)
                    applyToggleStyle(this, sectionTV, item, isTitleSelected)

                    sectionTV.setOnClickListener {
                        // The state is checked again at click time rather than reusing the value
                        // captured at bind, so repeated taps alternate between selecting and
                        // unselecting.
                        if (!isTitleSelected(item)) {
                            applyToggleStyle(this, sectionTV, item, true)
                            // The transaction block only changes the in-memory list and map;
                            // nothing is written to Realm until Done is pressed.
                            realm.executeTransaction {
                                val entry = SubscribedEpaper().apply {
                                    titleName = item.name
                                    titleId = item.value
                                    isSelected = true
                                    isSubscribed = true
                                }
                                // Stored by title id, so the latest entry of a title is the one kept.
                                subscribedEntries.add(entry)
                                selectedTitles[item.value] = true
                            }
                        } else {
                            // Unselecting also appends an entry, with both flags false, so the
                            // later insertOrUpdate records the opt-out instead of dropping the
                            // title.
                            applyToggleStyle(this, sectionTV, item, false)
                            realm.executeTransaction {
                                val entry = SubscribedEpaper().apply {
                                    titleName = item.name
                                    titleId = item.value
                                    isSelected = false
                                    isSubscribed = false
                                }
                                // Stored by title id, so the latest entry of a title is the one kept.
                                subscribedEntries.add(entry)
                                selectedTitles[item.value] = false
                            }
                        }
                    }
                }
                sectionTV.measuredWidth
            }
        }

        /**
         * Unselected chips are grey with a "+ " prefix; selected chips are green with a "- "
         * prefix. The text colour is the same in both cases.
         */
        private fun applyToggleStyle(holder: SubscribeEpaperViewHolder, sectionTV: TextView, item: ListItem, isChecked: Boolean) {
            if (!isChecked) {
                applyChipStyle(sectionTV, "#eaeaea", Color.parseColor("#5C5E66"), 50.0f);
                sectionTV.text = "+ " + item.name
            } else {
                applyChipStyle(sectionTV, "#7cefbf", Color.parseColor("#5C5E66"), 50.0f);
                sectionTV.text = "- " + item.name
            }
        }
    }
    /**
     * Builds a fresh rounded-rectangle background for each call, so chips never share one drawable
     * whose colour change would affect other chips.
     */
    fun applyChipStyle(sectionTV: TextView, color: String, textColor: Int, cornerRadius: Float) {
        val layoutDrawable = GradientDrawable()
        sectionTV.setTextColor(textColor)
        layoutDrawable.setColor(Color.parseColor(color))
        layoutDrawable.cornerRadius = cornerRadius
        // A 4px stroke with a fully transparent colour takes up space without drawing a visible
        // outline.
        layoutDrawable.setStroke(4, 0x00000000) // Set transparent border
        sectionTV.background = layoutDrawable
    }
    private fun requestSubscriptionOrder() {
        val appPreferences = AppConfiguration.getInstance(mContext)
        // Example: a collection URL ending in "/" plus collection "abc" gives
        // ".../abc/order/order". No separator is added between the two configured parts.
        val feedUrl = appPreferences.getPublisherCollectionUrl() + appPreferences.epapercollection + "/order/order"
        val apiClient = ApiClient.getInstance(mContext);
        // The activity serves as both the success and the error listener, so the result arrives in
        // onResponse or onErrorResponse.
        apiClient.getJson(feedUrl, this, this,true);
    }
    override fun onErrorResponse(error: VolleyError) {
        showNoInternet()
    }
    /**
     * type is "header" or "value". value holds the title id for titles and 0 for every header.
     */
    class ListItem {
        val value: Int
        val name: String
        val type: String

        constructor(name: String, type: String, value: Int) {
            this.name = name
            this.type = type
            this.value = value
        }
    }
    /**
     * Flattens the parsed sections into items. Example: a first section with titles A and B, then
     * a section "Sports" with a subsection "Local" holding title C, gives A, B, header Sports,
     * header Local, C.
     */
    override fun onResponse(response: JSONObject) {
        try {
            progressBar.visibility = View.GONE

            val parser = SectionParser(response.toString())
            val list = parser.parseSections()
            if (list != null && list.isNotEmpty()) {
                items.clear()
                for (i in list.indices) {
                    // The first section gets no header row, so its titles appear at the top of the
                    // grid without a heading.
                    if (i != 0) {
                        val headerItem = ListItem(list[i].section, "header", 0)
                        items.add(headerItem)
                    }
                    val subSectionList = list[i].getsub_sectionlists()
                    // When a section has subsections, only their titles are listed; the section's
                    // own titles are read only when it has no subsections.
                    if (subSectionList != null && subSectionList.size > 0) {
                        for (j in subSectionList.indices) {
                            val subHeaderItem = ListItem(subSectionList[j].subSection_name, "header", 0)
                            items.add(subHeaderItem)
                            val subTitleList = subSectionList[j].gettitles()
                            for (k in subTitleList.indices) {
                                var titleName = subTitleList[k].titleName
                                // Removes the configured prefix and suffix strings from every
                                // occurrence in the name, not just at the start and end.
                                titleName = titleName.replace(
                                    AppConfiguration.getInstance(mContext).platFormConfig.prefixStringToRemove,
                                    ""
                                )
                                titleName = titleName.replace(
                                    AppConfiguration.getInstance(mContext).platFormConfig.sufixStringToRemove,
                                    ""
                                )
                                val item = ListItem(
                                    titleName,
                                    "value",
                                    subTitleList[k].titleID.toInt()
                                )
                                items.add(item)
                            }
                        }
                    } else {
                        val subTitleList = list[i].gettitles()
                        for (k in subTitleList.indices) {
                            var titleName = subTitleList[k].titleName
                            titleName = titleName.replace(
                                AppConfiguration.getInstance(mContext).platFormConfig.prefixStringToRemove,
                                ""
                            )
                            titleName = titleName.replace(
                                AppConfiguration.getInstance(mContext).platFormConfig.sufixStringToRemove,
                                ""
                            )
                            val item = ListItem(
                                titleName,
                                "value",
                                subTitleList[k].titleID.toInt()
                            )
                            items.add(item)
                        }
                    }
                }
                subscribeEpaperAdapter.notifyDataSetChanged()
            } else {
                showNoInternet()
            }
        } catch (ex: Exception) {
            showNoInternet()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves the same as the system back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The snackbar appears only when the device reports no network. The progress bar is always
     * hidden and the empty-state layout always shown, even when the failure came from parsing.
     */
    private fun showNoInternet() {
        if(!Helper.isNetworkAvailable(mContext)){
                try {
                    Snackbar.make(mContext.findViewById(android.R.id.content), "No Internet Connection",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    Toast.makeText(mContext,"No Internet Connection", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }

        }
        progressBar.visibility = View.GONE
        noFileLayout.visibility = View.VISIBLE
    }
    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance opened in initViews; it stays open for the activity's whole lifetime
        // so chip taps and Done can use it.
        realm.close()
    }
}
