/*
 * Custom Snackbar content view: a ConstraintLayout that inflates item_custom_snackbar into itself
 * and exposes its container, message text and action button for callers to fill. As a
 * ContentViewCallback it receives the Snackbar's content animation calls and does nothing in them.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.quarifen.epaper.R

class CustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    lateinit var customSnackBarCL: ConstraintLayout
    lateinit var messageTextView: TextView
    lateinit var actionButton: Button

    init {

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below must come after it.
        View.inflate(context, R.layout.item_custom_snackbar, this)
        clipToPadding = false

        customSnackBarCL = findViewById(R.id.customSnackBarCL)
        messageTextView = findViewById(R.id.messageTextView)
        actionButton = findViewById(R.id.actionButton)
    }


    override fun animateContentIn(delay: Int, duration: Int) {

    }

    override fun animateContentOut(delay: Int, duration: Int) {

    }

}
