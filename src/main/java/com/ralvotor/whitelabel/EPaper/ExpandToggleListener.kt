/*
 * Each tap switches the description between five lines and unlimited lines, flips the activity's
 * isDescriptionExpanded flag, then re-renders through applyCollapsibleText, which reads that flag.
 */
package com.ralvotor.whitelabel.EPaper

import android.view.View

class ExpandToggleListener internal constructor(private val task: DescriptionTruncateTask) : View.OnClickListener {

    override fun onClick(v: View?) {
        val view = task.view
        if (task.activity.isDescriptionExpanded) {
            view.maxLines = 5
        } else {
            view.maxLines = Integer.MAX_VALUE
        }
        task.activity.isDescriptionExpanded = !task.activity.isDescriptionExpanded
        view.text = task.spanned
        task.activity.applyCollapsibleText(task.view, task.spanned)
    }

}
