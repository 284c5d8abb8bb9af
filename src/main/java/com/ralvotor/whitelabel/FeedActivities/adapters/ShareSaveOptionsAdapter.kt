/*
 * Shows share and save options as rows in a RecyclerView, each with a title and an icon, and
 * passes taps to one listener. bind fills the title and the icon from the option at the given
 * position. The click handler then passes that position and option to the listener that is set
 * when the tap happens.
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

// contains the list of save and share options
class ShareSaveOptionsAdapter(private val items: ArrayList<MenuOptions>) :
    RecyclerView.Adapter<ShareSaveOptionsAdapter.ShareSaveViewHolder>() {

    /**
     * Null until setOnClickListener is called, so taps before then are ignored by the safe call.
     */
    private var clickListener: ShareSaveClickListener? = null

    override fun onBindViewHolder(holder: ShareSaveViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareSaveViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_save_options_view, parent, false)
        return ShareSaveViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun setOnClickListener(clickListener: ShareSaveClickListener) {
        this.clickListener = clickListener
    }

    inner class ShareSaveViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        fun bind(position: Int) {
            val option = items[position]
            val title = option.title
            rootView.findViewById<TextView>(R.id.optionTitle).text = title
            // Puts the iconId drawable at its own size on the left of the title. Each 0 leaves the
            // top, right and bottom sides without a drawable.
            rootView.findViewById<TextView>(R.id.optionTitle)
                .setCompoundDrawablesWithIntrinsicBounds(option.iconId, 0, 0, 0)
            rootView.setOnClickListener {
                clickListener?.onOptionClicked(position, option)
            }
        }
    }

    interface ShareSaveClickListener {
        fun onOptionClicked(position: Int, option: MenuOptions)
    }

}
