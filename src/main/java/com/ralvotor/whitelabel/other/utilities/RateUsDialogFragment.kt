/*
 * Shows a bottom sheet that asks the user to rate the app, in one of two layouts chosen by the
 * rating config: thumbs up and down buttons, or a star bar with positive and negative buttons.
 * onCreateView logs the display, loads the feedback config and wires the thumbs buttons.
 * onViewCreated then picks the layout and routes the star bar and the positive button onto the
 * same outcomes. A thumbs up, the positive button or a 5-star rating opens the store listing, a
 * thumbs down or any other rating opens FeedBackFormActivity with a title, and the negative button
 * only closes; every choice dismisses the sheet.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import com.quarifen.epaper.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R

class RateUsDialogFragment constructor(val source : String?, private val ratingConfig: UserRatingConfig) :
    BottomSheetDialogFragment() {

    /**
     * The no-argument form builds the dialog with a null source and a default UserRatingConfig, so
     * such an instance uses whatever layout that default config selects.
     */
    constructor() : this(null, UserRatingConfig())

    companion object RateUsFactory {
        fun newInstance(from : String,userRatingConfig: UserRatingConfig): RateUsDialogFragment {
            return RateUsDialogFragment(from, userRatingConfig)
        }
    }

    /**
     * Set only in onCreateView; it stays null when the configuration lookup throws, and both
     * feedback paths then send the fixed title instead.
     */
    var feedbackConfig : FeedbackConfig?= null
    private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The two-argument inflate attaches the layout to container when container is non-null,
        // and in that case it returns container rather than the layout root.
        val view: View = inflater.inflate(
            R.layout.activity_show_rate_us_dialog,
            container
        )
        val activity = activity

        AnalyticsTracker.getInstance(activity).logAppRatingShow(source)

        try {
            feedbackConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.feedbackConfig

        } catch (e: Exception) {
            e.printStackTrace()
        }

        val thumbsDown = IconDrawable(activity, Iconify.IconValue.fa_thumbs_down)
        // The double-bang assertions throw if the fragment is not attached to an activity when the
        // view is created.
        thumbsDown.color(activity!!.resources!!.getColor(R.color.colorOnBackground))
        thumbsDown.actionBarSize()
        val rateDownButton = view.findViewById<ImageButton>(R.id.rateDownIB)
        rateDownButton.setImageDrawable(thumbsDown)
        rateDownButton.setOnClickListener(View.OnClickListener {
            // Thumbs down logs the click and opens the feedback form, using the configured title
            // only when feedbackConfig and its title are both present.
            AnalyticsTracker.getInstance(activity).logAppRatingClick("down", source)

            val feedbackActivity = Intent(activity, FeedBackFormActivity::class.java)
            if (feedbackConfig != null && feedbackConfig!!.titleFromUserRating != null)
                feedbackActivity.putExtra("title", feedbackConfig?.titleFromUserRating)
            else
                feedbackActivity.putExtra("title", "What went wrong?")
            startActivity(feedbackActivity)
            dismiss()
        })

        val thumbsUp = IconDrawable(activity, Iconify.IconValue.fa_thumbs_up)

        thumbsUp.color(activity.resources!!.getColor(R.color.colorOnBackground))
        thumbsUp.actionBarSize()
        val rateUpButton = view.findViewById<ImageButton>(R.id.rateUpIB)
        rateUpButton.setImageDrawable(thumbsUp)
        rateUpButton.setOnClickListener(View.OnClickListener {
            // Thumbs up writes both the submit flag and the never-show flag to preferences before
            // leaving for the store.
            Helper.saveBooleanPreference(
                activity,
                FeedBackFormActivity::class.java.simpleName,
                "FEEDBACK_SUBMIT_FLAG",
                true
            )
            Helper.saveBooleanPreference(
                activity,
                "feedback-pref",
                "FEEDBACK_SUBMIT_NEVER_SHOW",
                true
            )
            AnalyticsTracker.getInstance(activity).logAppRatingClick("up", source)


            val intent = Intent("android.intent.action.VIEW")
            // An empty appTestPackageName (compared ignoring case) opens the store page of this
            // app's own package; any other value is used as the package id.
            if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true))
                intent.data = Uri.parse("market://details?id=" + activity?.packageName)
            else
                intent.data =
                    Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
            // If no app can handle the market URI, the exception is only printed and the sheet is
            // still dismissed.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

            dismiss()
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isShowPopup selects the star layout and hides the thumbs row; otherwise the reverse
        // happens. The click listeners below are attached either way.
        if (ratingConfig.isShowPopup()) {
            requireView().findViewById<RatingBar>(ViewIds.ratingBar).setVisibility(View.VISIBLE)
            requireView().findViewById<Button>(ViewIds.positiveButton).setVisibility(View.VISIBLE)
            requireView().findViewById<Button>(ViewIds.negativeButton).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(ViewIds.rateUpDownLayout).setVisibility(View.GONE)
        } else {
            requireView().findViewById<RatingBar>(ViewIds.ratingBar).setVisibility(View.GONE)
            requireView().findViewById<Button>(ViewIds.positiveButton).setVisibility(View.GONE)
            requireView().findViewById<Button>(ViewIds.negativeButton).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(ViewIds.rateUpDownLayout).setVisibility(View.VISIBLE)
        }
        requireView().findViewById<Button>(ViewIds.positiveButton).setOnClickListener {
            // Delegates to the thumbs-up listener set in onCreateView, so the positive button
            // writes the same preferences and opens the same store page.
            requireView().findViewById<ImageButton>(ViewIds.rateUpIB).performClick()
        }
        requireView().findViewById<Button>(ViewIds.negativeButton).setOnClickListener {
            dismiss()
        }


        requireView().findViewById<RatingBar>(ViewIds.ratingBar)
            .onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener{
                override fun onRatingChanged(
                    ratingBar: RatingBar?,
                    rating: Float,
                    fromUser: Boolean
                ) {
                    // Only an exact 5 goes to the store. Any other value goes to the feedback
                    // form, including a change not made by the user, because fromUser is not
                    // checked. This path logs and leaves without writing the preference flags that
                    // the thumbs-up button sets.
                    if (rating == 5f) {
                        AnalyticsTracker.getInstance(context).logAppRatingClick("up", source)

                        val intent = Intent("android.intent.action.VIEW")
                        if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true))
                            intent.data = Uri.parse("market://details?id=" +  context?.packageName)
                        else
                            intent.data =
                                Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        dismiss()
                    } else {
                        AnalyticsTracker.getInstance(context).logAppRatingClick("down", source)

                        val feedbackActivity = Intent(context, FeedBackFormActivity::class.java)
                        // Only the star path passes the chosen rating along, as a Float extra.
                        feedbackActivity.putExtra("rating", rating)
                        if (feedbackConfig != null && feedbackConfig!!.titleFromUserRating != null)
                            feedbackActivity.putExtra("title", feedbackConfig?.titleFromUserRating)
                        else
                            feedbackActivity.putExtra("title", "What went wrong?")
                        startActivity(feedbackActivity)
                        dismiss()
                    }
                }
            }

    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
