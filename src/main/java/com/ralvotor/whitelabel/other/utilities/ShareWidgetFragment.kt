/*
 * Shows a bottom sheet for one news story, in either a plain share mode or a trending mode that
 * changes the heading and shows an open-story button. onCreateView inflates the layout, keeps the
 * host activity and logs a screen view. onViewCreated fills in the title, excerpt and thumbnail
 * and attaches the click listeners. Each share button logs analytics tagged by mode and channel,
 * hands the story to Helper with the layout passed in, then dismisses; the close button stores a
 * timestamp per mode before dismissing. With no story, only the heading and the open button's
 * visibility are set.
 */
package com.ralvotor.whitelabel.other.utilities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quarifen.epaper.R.id as ViewIds
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.quarifen.epaper.R

/**
 * story, layout and trending come in through the constructor rather than fragment arguments, so
 * they stay fixed for this instance.
 */
class ShareWidgetFragment(
    private val story: NewsStory?,
    private val layout: LinearLayout?, private val trending: Boolean
) :
    BottomSheetDialogFragment() {

    /**
     * The no-argument form gives a null story and layout in plain share mode, so such an instance
     * shows the heading but binds no story content or listeners.
     */
    constructor() : this(null, null, false)

    companion object ShareWidgetFactory {
        fun newInstance(
            story: NewsStory?,
            layout: LinearLayout?,
            trending: Boolean
        ): ShareWidgetFragment {
            return ShareWidgetFragment(story, layout, trending)
        }
    }

    /**
     * Shadows the fragment's activity property. It is filled in onCreateView and used by every
     * click handler, so the handlers see the activity that was current when the view was made.
     */
    private var activity: FragmentActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the returned view is not added to container here.
        val view: View = inflater.inflate(
            R.layout.fragment_dialog_share_widget,
            container, false
        )
        activity = getActivity()
        // The name logged is that of the companion object's class, not of the fragment.
        AnalyticsTracker.getInstance(activity).logScreenView(ShareWidgetFactory.javaClass.simpleName, activity)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Trending mode uses the trending heading and shows the open-story button; plain mode uses
        // the share heading and hides that button.
        if (trending) {
            requireView().findViewById<TextView>(ViewIds.shareTitleTextView)
                .setText(
                    getString(R.string.trending_story_share_text)
                )
            view.findViewById<ImageView>(ViewIds.openTrendingStoryImageView).setVisibility(View.VISIBLE)

        } else {
            view.findViewById<TextView>(ViewIds.shareTitleTextView).setText(getString(R.string.story_share_text))
            view.findViewById<ImageView>(ViewIds.openTrendingStoryImageView).setVisibility(View.GONE)
        }
        // Everything below needs a story; with a null story no story views are filled and no
        // buttons get listeners.
        if (story != null) {
            view.findViewById<TextView>(ViewIds.storyTitleTextView).setText(story.title)
            // With an excerpt, the title is capped at two lines to leave room for the description.
            // Without one, the title gets three lines and the description view keeps its layout
            // text.
            if (Helper.isNotEmpty(story.excerpt)) {
                view.findViewById<TextView>(ViewIds.storyTitleTextView).setMaxLines(2)
                view.findViewById<TextView>(ViewIds.storyDescriptionTextView)
                    .setText(story.excerpt)

            } else {
                view.findViewById<TextView>(ViewIds.storyTitleTextView).setMaxLines(3)
            }


            // A Glide request scoped through the image view loads thumbImage as a drawable and
            // shows the default placeholder until the load finishes.
            val requestBuilder =
                Glide.with(view.findViewById<ImageView>(ViewIds.storyImageView))
                    .asDrawable()
            requestBuilder.load(story.thumbImage)
            requestBuilder.placeholder(R.drawable.placeholder_default_image)
                .into(view.findViewById<ImageView>(ViewIds.storyImageView))

            // Generic share: logs the widget share, then a shared-on event whose name depends on
            // trending, with channel "other", and calls Helper.shareStory with the passed layout.
            view.findViewById<ImageView>(ViewIds.shareImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        AnalyticsTracker.getInstance(activity).logPostShareBottomWidget(story)
                        if (trending)
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_shared",
                                story.postId, "other"
                            )
                        else
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_shared",
                                story.postId, "other"
                            )
                        Helper.shareStory(
                            story,
                            activity,
                            layout
                        )
                        dismiss()
                    })
            // The channel buttons repeat the generic pattern, but each passes its channel name to
            // the event and a channel key such as whatsappShare to Helper.shareStoryOn.
            view.findViewById<ImageView>(ViewIds.whatsappShareImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        AnalyticsTracker.getInstance(activity).logPostShareBottomWidget(story)
                        if (trending)
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_shared",
                                story.postId, "whatsapp"
                            )
                        else
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_shared",
                                story.postId, "whatsapp"
                            )

                        Helper.shareStoryOn(
                            story,
                            activity,
                            layout,
                            "whatsappShare"
                        )
                        dismiss()
                    })
            // Same pattern with channel facebook and key fbShare.
            view.findViewById<ImageView>(ViewIds.facebookShareImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        AnalyticsTracker.getInstance(activity).logPostShareBottomWidget(story)
                        if (trending)
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_shared",
                                story.postId, "facebook"
                            )
                        else
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_shared",
                                story.postId, "facebook"
                            )
                        Helper.shareStoryOn(
                            story,
                            activity,
                            layout,
                            "fbShare"
                        )
                        dismiss()
                    })
            // Same pattern with channel twitter and key twitterShare.
            view.findViewById<ImageView>(ViewIds.twitterShareImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        AnalyticsTracker.getInstance(activity).logPostShareBottomWidget(story)
                        if (trending)
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_shared",
                                story.postId, "twitter"
                            )
                        else
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_shared",
                                story.postId, "twitter"
                            )
                        Helper.shareStoryOn(
                            story,
                            activity,
                            layout,
                            "twitterShare"
                        )
                        dismiss()
                    })
            // Same pattern with channel instagram and key instagramShare.
            view.findViewById<ImageView>(ViewIds.instagramShareImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        AnalyticsTracker.getInstance(activity).logPostShareBottomWidget(story)
                        if (trending)
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_shared",
                                story.postId, "instagram"
                            )
                        else
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_shared",
                                story.postId, "instagram"
                            )
                        Helper.shareStoryOn(
                            story,
                            activity,
                            layout,
                            "instagramShare"
                        )
                        dismiss()
                    })
            // Only in plain mode does a tap anywhere on the sheet open the story detail; in
            // trending mode the open button below is the way in.
            if (!trending)
                view.setOnClickListener(
                    View.OnClickListener {
                        Helper.openStoryDetail(activity, story, "bottom share widget")
                        // Both open paths log the same event name, whatever the mode.
                        AnalyticsTracker.getInstance(activity).logPostSharedOn(
                            "story_widget_trending_story_clicked",
                            story.postId, ""
                        )
                        dismiss()
                    })
            // This listener is set in both modes, but the button is visible only in trending mode.
            view.findViewById<ImageView>(ViewIds.openTrendingStoryImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        Helper.openStoryDetail(activity, story, "bottom share widget")
                        AnalyticsTracker.getInstance(activity).logPostSharedOn(
                            "story_widget_trending_story_clicked",
                            story.postId, ""
                        )
                        dismiss()
                    })
            view.findViewById<ImageView>(ViewIds.closeWidgetImageView)
                .setOnClickListener(
                    View.OnClickListener {
                        // Remember when the widget was closed
                        val lastShared = System.currentTimeMillis()
                        // The close time is kept under a separate key for each mode in the
                        // share-widget-pref store, so closing one mode does not overwrite the
                        // other mode's timestamp.
                        if (trending) {
                            Helper.saveLongPreference(
                                activity,
                                "share-widget-pref",
                                "trending_share_widget_last_shared",
                                lastShared
                            )
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_trending_story_close",
                                story.postId, ""
                            )
                        } else {
                            Helper.saveLongPreference(
                                activity,
                                "share-widget-pref",
                                "share_widget_last_shared",
                                lastShared
                            )
                            AnalyticsTracker.getInstance(activity).logPostSharedOn(
                                "story_widget_share_close",
                                story.postId, ""
                            )
                        }
                        dismiss()
                    })
        }
    }
}
