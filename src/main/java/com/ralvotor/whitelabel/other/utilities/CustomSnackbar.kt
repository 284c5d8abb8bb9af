/*
 * Builds a bottom bar whose whole body is an inflated CustomSnackbarView showing a message and an
 * optional action button. The companion's make finds a host ViewGroup by walking up from a given
 * view. It then inflates the layout against that host, wires the action button so clicks reach the
 * caller's listener with the button as the view, and sets the duration. The instance's init makes
 * the base bar's own outer view transparent and unpadded, so only the custom layout is seen. make
 * does not call show; the caller must.
 */
package com.ralvotor.whitelabel.other.utilities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.quarifen.epaper.R

/**
 * The content view is passed both as the bar's content and as its content view callback, so
 * CustomSnackbarView must implement the base bar's ContentViewCallback.
 */
class CustomSnackbar(
        parent: ViewGroup,
        content: CustomSnackbarView
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, content) {

    companion object SnackbarMaker {

        /**
         * Walks up the parent chain and returns the first CoordinatorLayout or the window's
         * content FrameLayout. If neither is found, it returns the outermost other FrameLayout it
         * passed, or null, as for a null view.
         */
        fun findSuitableParent(view: View?): ViewGroup? {
            var currentView: View? = view
            var fallback: ViewGroup? = null

            do {
                if (currentView is CoordinatorLayout) {
                    return currentView as ViewGroup
                } else if (currentView is FrameLayout) {
                    if (currentView.id == android.R.id.content) {
                        // Found the content container
                        return currentView as ViewGroup
                    } else {
                        // Remember this FrameLayout as a fallback
                        fallback = currentView as ViewGroup
                    }
                }

                if (currentView != null) {
                    val parent = currentView.parent
                    currentView = if (parent is View) parent else null
                }
            } while (currentView != null)

            return fallback
        }

        fun make(
                view: View,
                message: String,
                duration: Int,
                actionClickListener: View.OnClickListener?,
                customActionTextColor:Int,
                actionText: String?,
                custommessageTextColor:Int
        ): CustomSnackbar?{
            // This throw sits outside the try, so a missing host reaches the caller, while
            // inflation or cast failures below return null.
            val parent = findSuitableParent(view)
                    ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            try {
                // attachToRoot is false because the base bar attaches the view itself; the parent
                // only supplies layout params.
                val customView = LayoutInflater.from(view.context).inflate(
                    R.layout.layout_custom_snackbar,
                    parent, false
                ) as CustomSnackbarView

                customView.messageTextView.text = message

                // With a null actionText the button keeps its layout text and gets no click
                // listener.
                actionText?.let {
                    customView.actionButton.text = actionText
                    customView.actionButton.setOnClickListener(
                        SnackbarActionListener(customView, actionText, actionClickListener)
                    )}

                val customSnackbar = CustomSnackbar(parent, customView).setDuration(duration)
                return customSnackbar
            } catch (e: Exception) {

            }
            return null

        }

        class SnackbarActionListener(
                private val snackbarView: CustomSnackbarView,
                actionText: String,
                private val listener: View.OnClickListener?
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onClick(snackbarView.actionButton)
            }
        }
    }

    init {
        this.view.setBackgroundColor(
                ContextCompat.getColor(this.view.context, android.R.color.transparent)
        )
        this.getView().setPadding(0, 0, 0, 0)
    }
}
