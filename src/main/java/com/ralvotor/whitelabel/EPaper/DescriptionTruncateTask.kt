/*
 * Runnable posted to a description TextView that renders the activity's collapsed or expanded
 * description, then installs an ExpandToggleListener sharing this task's view and text.
 */
package com.ralvotor.whitelabel.EPaper

import android.text.Spanned
import android.widget.TextView

class DescriptionTruncateTask(activity: DigicaseActivity, view: TextView, spanned: Spanned) : Runnable {

    internal var spanned: Spanned
    internal var view: TextView
    internal var activity: DigicaseActivity

    init {
        this.activity = activity
        this.view = view
        this.spanned = spanned
    }

    override fun run() {
        activity.applyCollapsibleText(view, spanned)
        view.setOnClickListener(ExpandToggleListener(this))
    }
}
