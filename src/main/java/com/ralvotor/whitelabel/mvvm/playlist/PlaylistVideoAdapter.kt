/*
 * Shows a list of playlist videos in a RecyclerView, with a thumbnail, title and formatted upload
 * date on each row. Tapping a row opens VideoPlaylistActivity with the tapped video and every
 * video after it. The adapter shares its mutable itemsList with removeItem and insertItem, which
 * update the list and notify the RecyclerView so that positions stay in sync. Each bind first
 * clears the row's previous thumbnail and then fills in the new item.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.other.utilities.DateFormatter
import com.quarifen.epaper.R

import app.playlist.data.PlaylistVideo

import java.util.ArrayList

class PlaylistVideoAdapter(private val context: Context,
                           private val itemsList: ArrayList<PlaylistVideo>) : RecyclerView.Adapter<PlaylistVideoAdapter.VideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_video_play_list_view, parent, false)
        return VideoViewHolder(v)
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // Clearing first stops a recycled row from showing the previous item's thumbnail, which
        // would happen when the new item has a null coverImage and nothing new is loaded.
        holder.recycle()
        holder.bind(position)
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            bindVideo(itemsList[position]);
            itemView.setOnClickListener({
                // The position is read when the click happens, not when the row is bound, because
                // removeItem and insertItem can shift rows after binding. NO_POSITION means the
                // row is being removed.
                val currentPosition = adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val videosList = ArrayList<FabricationModel>()
                // For example, tapping row 2 of 5 sends items 2, 3 and 4. A valid position is
                // always below the list size, so videosList[0] exists and is the tapped video.
                for (i in currentPosition until itemsList.size) {
                    videosList.add(itemsList[i].fabricate)
                }
                val intent = Intent(context, VideoPlaylistActivity::class.java)
                intent.putParcelableArrayListExtra("videos", videosList)
                intent.putExtra("video_url", videosList[0].videoUrl)
                intent.putExtra("video_url_type", "native")
                intent.putExtra("PLAYLIST_NAME","Watch Later")
                context.startActivity(intent)
            })
        }

        fun recycle() {
            val thumbnail = itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view)
            Glide.with(context).clear(thumbnail)
            thumbnail.setImageDrawable(null)
        }

        private fun bindVideo(video: PlaylistVideo) {

            // The play icon is hidden on every row.
            itemView.findViewById<ImageView>(R.id.video_play_image_view).visibility = View.GONE


            //Load cover image thumbnail
            val url = video.fabricate.coverImage
            // When coverImage is null, no load starts and the thumbnail stays as recycle left it.
            url?.let {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(itemView.findViewById<ImageView>(R.id.video_thumbnail_image_view))
            }


            //set Title Text
            val titleText = video.fabricate.title
            val videoTitleTextView = itemView.findViewById<TextView>(R.id.video_title_text_view)
            videoTitleTextView.text = titleText

            //set Subtitle upload date
            val uploadDate = video.fabricate.createdOn
            val videoUploadDateTextView = itemView.findViewById<TextView>(R.id.video_upload_date_text_view)
            // createdOn is treated as seconds and converted to milliseconds, so 1600000000 becomes
            // 1600000000000.
            val formattedUploadDate = DateFormatter.formatDate(uploadDate.toLong() * 1000, "dd-MMM-yyyy")
            videoUploadDateTextView.text = formattedUploadDate

        }
    }

    /**
     * The position must be valid for itemsList. Otherwise removeAt throws.
     */
    fun removeItem(adapterPosition: Int) {
        itemsList.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)
    }

    /**
     * Puts an item back at the given index, for example to restore a removed item at its old
     * position.
     */
    fun insertItem(deletedModel: PlaylistVideo, position: Int) {
        itemsList.add(position, deletedModel)
        notifyItemInserted(position)
    }

}
