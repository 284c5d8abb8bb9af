/*
 * Shows a bottom sheet of actions for one news story: share, bookmark, hide stories from its
 * source, and report it as spam by email. onViewCreated reads the report-spam settings from the
 * app configuration and then calls buildMenuOptions, which fills the list the adapter shows. Taps
 * come back through onOptionClicked, which dispatches on each option's numeric id and dismisses
 * the sheet when the action is done. The story is kept in the fragment arguments, while the
 * container layout and card config live only in constructor fields.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.ralvotor.whitelabel.FeedActivities.BookmarkDbHelper
import com.ralvotor.whitelabel.FeedActivities.adapters.ShareSaveOptionsAdapter
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.MenuOptions
import com.ralvotor.whitelabel.entity.NewsSourceDataParser
import com.ralvotor.whitelabel.entity.NewsSourceModel
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.PostAuthorModel
import com.ralvotor.whitelabel.entity.ReportSpamConfig
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import com.quarifen.epaper.R

import kotlinx.android.synthetic.main.dialog_share_save.*

class ShareSaveBottomSheet(
    from: String,
    newsStory: NewsStory, private val container: LinearLayout?, private val cardConfig: CardConfig?,
) :
    BottomSheetDialogFragment(), ShareSaveOptionsAdapter.ShareSaveClickListener {

    // Builds a sheet with no container and no card config, so share only dismisses and report spam
    // is decided by the cardConfig == null branch.
    constructor() : this("", NewsStory(null as Context?), null, null)

    init {
        // Stores the story under "newsStory" so the getter below can read it; requireArguments
        // there would throw only if arguments were never set.
        arguments = Bundle().apply { putSerializable("newsStory", newsStory) }
    }

    // Kept in the arguments, which the system hands back to a sheet that it re-creates
    private val newsStory get() = requireArguments().getSerializable("newsStory") as NewsStory


    // Filled by buildMenuOptions and handed as-is to the adapter, so the order of the adds is the
    // display order.
    private var menuOptions: ArrayList<MenuOptions> = ArrayList()
    // Assigned in onViewCreated before buildMenuOptions runs; both the report-spam option and the
    // recipient address in option 5 come from it.
    private var reportSpamConfig: ReportSpamConfig? = null
    // Stays null when there is no context, the source map is empty or the story's source id has no
    // entry, and then the source name passed to the string resources is null.
    private var newsSourceModel: NewsSourceModel? = null
    // Option ids 1 to 5 are the keys onOptionClicked matches on. For example, with the news-source
    // feature on, a story with a source id and an active spam config with an email, the list
    // becomes ids 1, 2, 4, 5.
    private fun buildMenuOptions() {

        val optionShare = MenuOptions(1, getString(R.string.share), R.drawable.ic_share)
        val optionBookmark =
            MenuOptions(2, getString(R.string.add_to_bookmarks), R.drawable.ic_bookmarks)
        val optionHideThisStory = MenuOptions(3, getString(R.string.hide_story), R.drawable.ic_hide_story)
        val newsSourceDataParser = context?.let { NewsSourceDataParser(it) }
        var newsSourceHashMap: HashMap<String, NewsSourceModel>? = null
        if (newsSourceDataParser != null) {
            newsSourceHashMap = newsSourceDataParser.mapNewsSourceModel
        }
        if (newsSourceHashMap != null && !newsSourceHashMap.isEmpty()) {
            newsSourceModel = newsSourceHashMap[newsStory.newsSourceId]
        }
        val optionHideStoryFromThisSource = MenuOptions(
            4,
            getString(
                R.string.hide_story_from_source,
                newsSourceModel?.name),
            R.drawable.ic_hide_story_from_source
        )

        menuOptions.add(optionShare)
        menuOptions.add(optionBookmark)
        val featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
        if (featuresConfig != null) {
            if (featuresConfig.isNewsSource) {
                if (newsStory.newsSourceId != null) {
                    menuOptions.add(optionHideStoryFromThisSource)
                }
            }
        }


        // A card config with isReportSpam false hides report spam, but a missing card config still
        // allows it; both paths also need an active spam config with a non-empty email.
        if (cardConfig != null && cardConfig.isReportSpam) {
            if (reportSpamConfig != null) {
                if (reportSpamConfig!!.isStatus) {
                    if (!reportSpamConfig!!.email.isNullOrEmpty()) {
                        val optionReportSpam =
                            MenuOptions(
                                5,
                                reportSpamConfig!!.title,
                                R.drawable.ic_report_spam
                            )
                        menuOptions.add(optionReportSpam)
                    }
                }
            }
        } else if(cardConfig==null){
            if (reportSpamConfig != null) {
                if (reportSpamConfig!!.isStatus) {
                    if (!reportSpamConfig!!.email.isNullOrEmpty()) {
                        val optionReportSpam =
                            MenuOptions(
                                5,
                                reportSpamConfig!!.title,
                                R.drawable.ic_report_spam
                            )
                        menuOptions.add(optionReportSpam)
                    }
                }
            }
        }




    }



    // Dispatches on the option's id, not on its position in the list.
    override fun onOptionClicked(position: Int, item: MenuOptions) {

        when (item.id) {
            1 -> {
                // Without a container, nothing is shared, but the sheet is still dismissed.
                if (container != null) {
                    Helper.shareNewsStory(newsStory, activity!!, container)
                }
                this.dismiss()
            }
            2 -> {

                // "Added to bookmarks" OR  "Already in bookmarks"
                val bookmarkDbHelper: BookmarkDbHelper =
                    BookmarkDbHelper.getInstance(context)
                // Checks the post id before adding, so this path never stores the same story
                // twice.
                val newsStoryPresent: Boolean =
                    bookmarkDbHelper.checkIfBookmarked(newsStory.postId)
                if (newsStoryPresent) {
                    Toast.makeText(context, "Already in bookmarks", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Added to bookmarks", Toast.LENGTH_SHORT).show()
                    bookmarkDbHelper.addBookmark(newsStory)
                }
                this.dismiss()
            }


            4 -> {

                val newsSourceDataParser = NewsSourceDataParser(requireContext())
                // Starts from the saved blocked-source map, or an empty one, and marks this source
                // true. For example, {"a":true} with source "b" becomes {"a":true,"b":true}, and
                // the whole map is written back as JSON.
                val newsSourceBlockStasus = if (newsSourceDataParser.blockedSourceHashMap != null)
                    newsSourceDataParser.blockedSourceHashMap else HashMap<String, Boolean>()
                newsSourceBlockStasus?.put(newsStory.newsSourceId, true)
                val gson = Gson()
                val json = gson.toJson(newsSourceBlockStasus)

                try {

                    val prefs =  RwPref.getInstance(context, "AppConfig")
                    prefs.putString("source_blocked_data", json.toString())
                    prefs.apply()

                    var snackbar: CustomSnackbar? = null

                    // Undo sets the same key to false rather than removing it and rewrites the
                    // whole map. The lambda holds the map and the prefs, so it still works after
                    // the sheet is gone.
                    val listener = View.OnClickListener { view ->

                        Log.d("ShareSaveBottomSheet","click Listener")
                        // Undo the action of blocking the news source.
                        newsSourceBlockStasus?.put(newsStory.newsSourceId, false)
                        prefs.putString("source_blocked_data", gson.toJson(newsSourceBlockStasus).toString())
                        prefs.apply()

                        // Dismiss the Snackbar once the source is restored.
                        snackbar?.dismiss()
                    }


                    // Attached to the activity's content view so it outlives the sheet; the
                    // snackbar variable is assigned here before any tap can reach the listener.
                    snackbar = CustomSnackbar.make(
                        activity!!.findViewById(android.R.id.content),
                        getString(
                            R.string.restore_source_stories,
                            newsSourceModel?.name),
                        0,
                        listener,
                        0,"Restore", android.R.color.transparent
                    )

                    if (snackbar != null) {
                        snackbar.show()
                    }

                } catch (e: Exception) {
                    // Any failure while saving or showing the snackbar is only printed, and the
                    // sheet is still dismissed below.
                    e.printStackTrace()
                }




                this.dismiss()
            }

            5 -> {

                // Opens a mail app chooser to report the story as spam
                var spamSubject = ""
                var spamMessage = ""
                var signature = ""

                // The spam text begins with the title, then a comma and the first author's name.
                // For example, title "Floods" and author "Ann" give "Floods, Ann".
                if (newsStory.title != null && newsStory.title!!.isNotEmpty()) {
                    spamSubject = spamSubject + "" + newsStory.title!!
                }

                if (newsStory.postAuthorList != null && newsStory.postAuthorList!!.size>0) {
                    val postAuthor: PostAuthorModel = newsStory.postAuthorList!![0]
                    spamSubject = "$spamSubject, ${postAuthor.name}"
                }

                val userSessionPreferences = UserSessionPreferences(requireContext())
                spamMessage = "$spamSubject, Reported by"
                // A logged-in user is named by full name plus email, or mobile when there is no
                // email. Logged out, the body reads, for example, "Floods, Ann, Reported by
                // anonymous".
                if (userSessionPreferences.isLoggedInMode) {
                    signature = "$spamMessage ${userSessionPreferences.getFullName()}"
                    if (!userSessionPreferences.currentUserEmail.isNullOrEmpty()) {
                        signature = "$signature, ${userSessionPreferences.currentUserEmail}"
                    } else if (!userSessionPreferences.mobile.isNullOrEmpty()) {
                        signature = "$signature, ${userSessionPreferences.mobile}"
                    }
                } else {
                    signature = "$spamMessage anonymous"
                }
                // Becomes "Reported Spam | <source name>" only when the source has a non-empty
                // name.
                var subject: String? = "Reported Spam"
                if (newsSourceModel?.name != null && newsSourceModel!!.name!!.isNotEmpty()) {
                    subject += " | ${newsSourceModel!!.name}"
                }
                val body: String = signature
                val intent = Intent(Intent.ACTION_SENDTO)
                // Uri.encode keeps space, |, comma and @ as they are and percent-encodes every
                // other reserved character in the subject and body.
                intent.data = Uri.parse(
                    "mailto:" + reportSpamConfig?.email + "?subject=" + Uri.encode(subject, " |,@") + "&body=" + Uri.encode(body, " |,@")
                )
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto
                // links.
                startActivity(Intent.createChooser(intent, "Report Spam"))
                this.dismiss()
            }
        }

    }

    private lateinit var shareSaveOptionsAdapter: ShareSaveOptionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_share_save, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // closeIV and optionsRV are synthetic references into the dialog_share_save layout
        // inflated above.
        closeIV.setOnClickListener {
            dismiss()
        }

        val platformConfig = AppConfiguration.getInstance().platFormConfig
        val featuresConfig: FeaturesConfig = platformConfig.featuresConfig
        // Must be set before buildMenuOptions, which reads it to decide whether to add report
        // spam.
        reportSpamConfig = featuresConfig.reportSpamConfig


        buildMenuOptions()

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        optionsRV.layoutManager = linearLayoutManager
        // The adapter gets the list filled just above and sends taps back to onOptionClicked
        // through this listener.
        shareSaveOptionsAdapter = ShareSaveOptionsAdapter(menuOptions)
        shareSaveOptionsAdapter.setOnClickListener(this)
        optionsRV.adapter = shareSaveOptionsAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Passes every argument straight to the primary constructor.
         */
        fun newInstance(
            from: String,
            newsStory: NewsStory,
            layout: LinearLayout?,
            config: CardConfig?
        ): ShareSaveBottomSheet {
            return ShareSaveBottomSheet(from, newsStory, layout, config)
        }

    }
}
