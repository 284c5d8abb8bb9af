/*
 * Shows a single-choice list of feedback options, each row drawing its selected or unselected icon
 * through Glide from the item's isSelected flag. A row click moves that flag from the tracked item
 * to the clicked one, redraws every row and reports the choice to the listener set through
 * setOnOptionSelectedListener. The list items are changed in place, so the caller's list always
 * reflects the current choice.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarifen.epaper.R.id as ViewIds
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.entity.FeedbackOptions
import com.quarifen.epaper.R

class FeedbackOptionsAdapter(private val context: Context, private val listItems: ArrayList<FeedbackOptions>) : RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackViewHolder>() {

    /**
     * Expected to index the item whose isSelected is true. It starts at the first such item, or -1 when none is.
     */
    private var selectedPosition = listItems.indexOfFirst { it.isSelected }
    private var listener: OnOptionSelectedListener?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_options_view, parent, false)
        return FeedbackViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener) {
        this.listener = listener
    }

    inner class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val item = listItems[position]
            val title = itemView.findViewById<TextView>(ViewIds.feedbackOptionsItemTitleTextView)
            title.setText(item.feedbackOptionTitle)

            if (item.isSelected) {
                Glide.with(context).load(item.feedbackOptionSelectedIcon).into(itemView.findViewById<ImageView>(ViewIds.feedbackOptionsItemImageView))
            } else {
                Glide.with(context).load(item.feedbackOptionNotSelectedIcon).into(itemView.findViewById<ImageView>(ViewIds.feedbackOptionsItemImageView))

            }
            // Clicking the already selected row does nothing, and nothing here clears a choice.
            // Example: with row 2 selected, clicking row 0 clears item 2 and sets item 0. It then
            // rebinds all rows, calls the listener with (0, item) and finally sets
            // selectedPosition to 0.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    if (selectedPosition >= 0) listItems[selectedPosition].isSelected = false
                    item.isSelected = true

                    // Rebinding every row redraws both changed icons and gives each row a fresh
                    // click listener for its position.
                    notifyDataSetChanged()
                    listener?.let {
                        it.onOptionSelected(position, item)

                    }
                    selectedPosition = position
                }
            }

        }
    }

    interface OnOptionSelectedListener {
        fun onOptionSelected(position: Int, item: FeedbackOptions)
    }
}
