/*
 * Supplies Volume items to a drop-down widget. Both the closed view and each open-list row show
 * the item's titleName in black, in place of the text the base ArrayAdapter would set.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.quarifen.epaper.R

class VolumeDropdownAdapter(context: Context, giftsList: List<Volume>, resourceId: Int)
    : ArrayAdapter<Volume>(context, resourceId, giftsList) {
    /**
     * The same list is given to the superclass; getItem and getCount read it directly.
     */
    private val volumes: List<Volume>
    override fun getItem(position: Int): Volume? {
        return volumes[position]
    }

    /**
     * The position serves as the id, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return volumes.size
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // super inflates or reuses the resourceId layout, which must contain a TextView with id
        // android.R.id.text1; the text it sets is then replaced.
        convertView = super.getDropDownView(position, convertView, parent)
        val textView = convertView.findViewById<TextView>(android.R.id.text1)
        textView.setTextColor(context.resources.getColor(R.color.black))
        textView.text = volumes[position].titleName

        return convertView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        convertView =super.getView(position, convertView, parent)
        val textView = convertView.findViewById<TextView>(android.R.id.text1)
        textView.setTextColor(context.resources.getColor(R.color.black))
        textView.text = volumes[position].titleName
        return convertView
    }

    init {
        volumes = giftsList
    }
}
