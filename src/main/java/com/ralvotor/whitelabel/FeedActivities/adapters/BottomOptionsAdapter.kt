/*
 * Shows menu options as title-only rows in a RecyclerView and passes taps to one listener. Each
 * holder inflates a row layout, and bind puts the title of the option at that position in the row.
 * The row's click handler then passes that position and option to the listener that is set when
 * the tap happens.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvotor.whitelabel.entity.MenuOptions
import com.quarifen.epaper.R

import java.util.ArrayList

// contains the list of bottom options
class BottomOptionsAdapter(private val items: ArrayList<MenuOptions>) :
    RecyclerView.Adapter<BottomOptionsAdapter.BottomOptionViewHolder>() {

    /**
     * Stays null until setOnClickListener is called, and until then taps on rows do nothing
     * because of the safe call.
     */
    private var clickListener: BottomOptionClickListener? = null

    override fun onBindViewHolder(holder: BottomOptionViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_purchase_bottom_options_view, parent, false)
        return BottomOptionViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun setOnClickListener(clickListener: BottomOptionClickListener) {
        this.clickListener = clickListener
    }

    inner class BottomOptionViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        fun bind(position: Int) {
            val option = items[position]
            val title = option.title
            rootView.findViewById<TextView>(R.id.optionTitle).text = title
            rootView.setOnClickListener {
                // The listener is read when the tap happens, so a listener set after the rows were
                // bound still gets their clicks.
                clickListener?.onOptionClicked(position, option)
            }

        }
    }

    interface BottomOptionClickListener {

        fun onOptionClicked(position: Int, option: MenuOptions)

    }

}
