/*
 * Shows each Volume as a row containing its title name and its thumbnail. The thumbnail is loaded
 * through Glide as a center-cropped bitmap, with a placeholder drawable shown until the image
 * arrives.
 */
package com.ralvotor.whitelabel.EPaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume
import com.quarifen.epaper.R

import java.util.ArrayList

class TitleAdapter(context: Context, titles: ArrayList<Volume>) : RecyclerView.Adapter<TitleAdapter.TitleViewHolder>() {


    /**
     * Holds the list passed to the constructor, not a copy, so the caller's changes appear once
     * the adapter is notified.
     */
    private val titles :ArrayList<Volume>

    init {
        this.titles = titles
    }


    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.reset()
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): TitleViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_titles_view, parent, false)
        return TitleViewHolder(v)
    }

    override fun getItemCount(): Int {
        return titles.size
    }
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun reset(){

        }

        /**
         * Looks up the image and name views by id on every bind instead of keeping them in the
         * holder.
         */
        fun bind(position: Int) {
            val title = titles[position]
            ((Glide.with(itemView).asBitmap().centerCrop() as RequestBuilder<*>).load(title.thumbnailUrl).placeholder(R.drawable.place_holder_epaper_listing) as RequestBuilder<*>).into(itemView.findViewById<ImageView>(R.id.titleImageView))
            itemView.findViewById<TextView>(R.id.titleNameTextView).text = title.titleName
        }
    }
}
