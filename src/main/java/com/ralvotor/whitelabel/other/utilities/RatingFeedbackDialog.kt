/*
 * Shows a rate-the-app dialog in one of two modes, picked by userRatingConfig.isShowPopup: a star
 * RatingBar with positive and negative buttons, or a pair of thumbs-down and thumbs-up image
 * buttons. A top star rating or a thumbs up opens the store listing through a market: intent. A
 * lower star rating turns the same dialog into a text feedback form, which then sends an email or
 * opens FeedBackFormActivity. A thumbs down opens FeedBackFormActivity directly. onCreateView
 * loads feedbackConfig before onViewCreated attaches the click listeners that read it, and
 * outcomes are saved as boolean and long preferences through Helper.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R
import com.quarifen.epaper.R.id as ViewIds

/**
 * source is passed unchanged to every analytics call, and userRatingConfig is read once in
 * onViewCreated to pick the star or thumbs layout.
 */
class RatingFeedbackDialog(
        val source: String?,
        private val userRatingConfig: UserRatingConfig
) : DialogFragment() {
    /**
     * A no-argument constructor lets the fragment framework rebuild the dialog. A dialog built
     * this way has a null source and a default UserRatingConfig.
     */
    constructor() : this(null, UserRatingConfig())

    /**
     * Set in onCreateView and left null if the configuration lookup throws. Each reader then falls
     * back to a hard-coded title or to email feedback.
     */
    var feedbackConfig: FeedbackConfig? = null
        private set
    /**
     * Holds the last value reported by the RatingBar listener. It stays 0 until the user touches a
     * star, and the positive button reads it.
     */
    private var rating = 0f

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        val activity = activity

        // Logs a show event each time the view is inflated, before any user action.
        AnalyticsTracker.getInstance(activity).logAppRatingShow(source)
        /*Getting feedback config*/try {
            // The lookup sits in a try so a failure only leaves feedbackConfig null instead of
            // stopping the dialog from opening.
            val appConfiguration = AppConfiguration.getInstance(activity)
            feedbackConfig = appConfiguration.platFormConfig.featuresConfig.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both thumb icons get the same colorOnBackground tint and action-bar size, so the two
        // buttons match.
        val icon = IconDrawable(activity, Iconify.IconValue.fa_thumbs_down)
        // activity!! throws if the fragment is not attached when the view is created.
        icon.color(activity!!.resources!!.getColor(R.color.colorOnBackground))
        icon.actionBarSize()
        (rootView.findViewById<View>(R.id.rateDownIB) as ImageButton).setImageDrawable(icon)
        val iconUp = IconDrawable(activity, Iconify.IconValue.fa_thumbs_up)
        iconUp.color(activity.resources.getColor(R.color.colorOnBackground))
        iconUp.actionBarSize()
        (rootView.findViewById<View>(R.id.rateUpIB) as ImageButton).setImageDrawable(iconUp)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The layout is set in onStart because the dialog window exists by then. The dialog spans
        // the full width, and its height wraps its content.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val dialog = dialog
        if (dialog != null) dialog.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //get configuration
        if (userRatingConfig.isShowPopup) { //star rating

            // Star mode shows the rating bar and its two buttons and hides the thumbs row. The
            // else branch does the reverse, so only one input style is visible.
            requireView().findViewById<View>(ViewIds.ratingBar).visibility = View.VISIBLE
            (requireView().findViewById<View>(ViewIds.positiveButton) as Button).visibility = View.VISIBLE
            (requireView().findViewById<View>(ViewIds.negativeButton) as Button).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.rateUpDownLayout).visibility = View.GONE
            // The RatingBar's progress drawable is a LayerDrawable. Layer 2 gets one tint, and
            // layers 0 and 1 share another.
            val stars = (requireView().findViewById<View>(ViewIds.ratingBar) as RatingBar).progressDrawable as LayerDrawable
            stars.getDrawable(2).setColorFilter(Color.parseColor("#FF7800"), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(0).setColorFilter(Color.parseColor("#8A919C"), PorterDuff.Mode.SRC_ATOP)
            stars.getDrawable(1).setColorFilter(Color.parseColor("#8A919C"), PorterDuff.Mode.SRC_ATOP)
        } else { // thumbs
            requireView().findViewById<View>(ViewIds.ratingBar).visibility = View.GONE
            (requireView().findViewById<View>(ViewIds.positiveButton) as Button).visibility = View.GONE
            (requireView().findViewById<View>(ViewIds.negativeButton) as Button).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.rateUpDownLayout).visibility = View.VISIBLE
        }
        (requireView().findViewById<View>(ViewIds.ratingBar) as RatingBar).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser -> this.rating = rating }
        (requireView().findViewById<View>(ViewIds.positiveButton) as Button).setOnClickListener {
            // Only ratings above 1 go on. For example, 5 opens the store, 3 opens the feedback
            // form, and 1 or 0 shows a prompt to pick a rating.
            if (rating > 1) {
                if (rating == 5f) {
                    AnalyticsTracker.getInstance(context).logAppRatingClick("up", source)
                    // Marks feedback as submitted and sets the never-show flag in "feedback-pref".
                    Helper.saveBooleanPreference(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
                    Helper.saveBooleanPreference(context, "feedback-pref", "FEEDBACK_SUBMIT_NEVER_SHOW", true)
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    // An empty test package name means the listing uses this app's own package id;
                    // otherwise the configured test package is used.
                    if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                        marketIntent.data = Uri.parse("market://details?id=" + context?.packageName)
                    } else {
                        marketIntent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                    }
                    // ActivityNotFoundException is caught so that a device with no handler for
                    // market: links does not crash, and the dialog is dismissed in either case.
                    try {
                        startActivity(marketIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    dismiss()
                } else {
                    // A lower rating clears the never-show flag and stores the current time under
                    // FEEDBACK_SUBMIT_TIME, then keeps the dialog open to collect text.
                    AnalyticsTracker.getInstance(context).logAppRatingClick("down", source)
                    Helper.saveBooleanPreference(context, "feedback-pref", "FEEDBACK_SUBMIT_NEVER_SHOW", false)
                    Helper.saveLongPreference(context, "feedback-pref", "FEEDBACK_SUBMIT_TIME", System.currentTimeMillis())
                    showFeedbackForm()
                }
            } else {
                Toast.makeText(context, "Please select Rating", Toast.LENGTH_SHORT).show()
            }
        }
        (requireView().findViewById<View>(ViewIds.negativeButton) as Button).setOnClickListener { dismiss() }
        (requireView().findViewById<View>(ViewIds.rateDownIB) as ImageButton).setOnClickListener(View.OnClickListener {
            AnalyticsTracker.getInstance(context).logAppRatingClick("down", source)
            // The title extra uses titleFromUserRating when the config and that field are both
            // non-null; otherwise it uses a fixed question.
            val intent = Intent(context, FeedBackFormActivity::class.java)
            if (feedbackConfig != null) {
                if (feedbackConfig!!.titleFromUserRating != null) intent.putExtra("title", feedbackConfig!!.titleFromUserRating) else intent.putExtra("title", "What went wrong?")
            } else {
                intent.putExtra("title", "What went wrong?")
            }
            startActivity(intent)
            dismiss()
        })
        (requireView().findViewById<View>(ViewIds.rateUpIB) as ImageButton).setOnClickListener(View.OnClickListener {
            // This flag is written to a preference file named after FeedBackFormActivity's simple
            // class name, not to "feedback-pref".
            Helper.saveBooleanPreference(context, FeedBackFormActivity::class.java.simpleName, "FEEDBACK_SUBMIT_FLAG", true)
            AnalyticsTracker.getInstance(context).logAppRatingClick("up", source)
            val marketIntent = Intent(Intent.ACTION_VIEW)
            if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                marketIntent.data = Uri.parse("market://details?id=" + context?.packageName)
            } else {
                marketIntent.data = Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
            }
            try {
                startActivity(marketIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            dismiss()
        })
    }

    /**
     * Changes the same dialog into a feedback form without a new window. It shows the message
     * field and the cancel and submit buttons, replaces the title text, and hides every rating
     * control.
     */
    private fun showFeedbackForm() {
        requireView().findViewById<View>(ViewIds.feedbackMessageTIL).visibility = View.VISIBLE
        (requireView().findViewById<View>(ViewIds.cancelFeedbackButton) as Button).visibility = View.VISIBLE
        (requireView().findViewById<View>(ViewIds.submitFeedbackButton) as Button).visibility = View.VISIBLE
        (requireView().findViewById<View>(ViewIds.text) as TextView).text = context?.getString(R.string.share_your_feedback_title)
        requireView().findViewById<View>(ViewIds.ratingBar).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.rateUpDownLayout).visibility = View.GONE
        (requireView().findViewById<View>(ViewIds.ratingMessageTV) as TextView).visibility = View.GONE
        (requireView().findViewById<View>(ViewIds.negativeButton) as Button).visibility = View.GONE
        (requireView().findViewById<View>(ViewIds.positiveButton) as Button).visibility = View.GONE
        (requireView().findViewById<View>(ViewIds.cancelFeedbackButton) as Button).setOnClickListener { dismiss() }
        (requireView().findViewById<View>(ViewIds.submitFeedbackButton) as Button).setOnClickListener {
            // The text is read only when submit is tapped, so edits made up to that moment are
            // included.
            val feedbackMessage = (requireView().findViewById<View>(ViewIds.feedbackMessageET) as TextInputEditText).text.toString()
            // An empty message shows a prompt and keeps the dialog open; any non-empty text
            // continues.
            if (feedbackMessage.length > 0) {
                // A null config or a null type sends an email. A type of "email" also sends one.
                // Any other type opens FeedBackFormActivity with titleFromSettings, or a fixed
                // title when that field is null or empty.
                if (feedbackConfig != null && feedbackConfig!!.type != null) {
                    if (feedbackConfig!!.type == "email") sendFeedbackEmail(feedbackMessage) else {
                        val intent = Intent(context, FeedBackFormActivity::class.java)
                        if (feedbackConfig!!.titleFromSettings != null && feedbackConfig!!.titleFromSettings.length > 0) {
                            intent.putExtra("title", feedbackConfig!!.titleFromSettings)
                        } else {
                            intent.putExtra("title", "Please provide your feedback")
                        }
                        startActivity(intent)
                    }
                } else {
                    sendFeedbackEmail(feedbackMessage)
                }
                // The dialog closes after either path, so the email or the activity takes over the
                // screen.
                dismiss()
            } else {
                Toast.makeText(context, "Please Enter Feedback", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Marks feedback as submitted, then opens a mail app through a mailto: URI that carries a
     * subject and a body.
     */
    private fun sendFeedbackEmail(feedbackMessage: String) {
        Helper.saveBooleanPreference(context, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", true)
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        val feedBackEmail = AppConfiguration.getInstance(context).feedbackEmail
        // A null or empty feedbackEmail in the configuration falls back to a fixed support
        // address.
        val emailAddress = if (feedBackEmail != null && feedBackEmail.length > 0) feedBackEmail else "helpdesk@support.example"
        val applicationName = "Feedback For " + AppConfiguration.getInstance(context).appName + " " + "Android App"
        val deviceInfo = AnalyticsTracker.DeviceInfo(context)
        // The body lists device model, OS version, screen size, manufacturer and app version from
        // AnalyticsTracker.DeviceInfo, followed by the user's message.
        val message = "" +
                "\tDevice Info :" +
                "\n\tModel Name : " + deviceInfo.model +
                "\n\tAndroid OS Version : " + deviceInfo.osVersion +
                "\n\tMobile Resolution : " + deviceInfo.screenSize +
                "\n\tManufacturer : " + deviceInfo.manufacturer +
                "\n\tApplication Version : " + deviceInfo.appVersion +
                "\n" +
                "    feedback: " + feedbackMessage + "\n"
        // Uri.encode percent-escapes the subject and body, so spaces, tabs, newlines and '&' in
        // the message cannot split the query string.
        emailIntent.data = Uri.parse("mailto:" + emailAddress +
                "?subject=" + Uri.encode(applicationName) +
                "&body=" + Uri.encode(message))
        startActivity(emailIntent)
    }

    /**
     * Only calls super and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Same as calling the two-argument constructor. The from value becomes source for
         * analytics.
         */
        fun create(from: String, userRatingConfig: UserRatingConfig): RatingFeedbackDialog {
            return RatingFeedbackDialog(from, userRatingConfig)
        }
    }
}
