/*
 * Shows FabricationModel videos in a RecyclerView, each row with title, cover thumbnail, relative
 * upload date and a play indicator. onBindViewHolder first clears the holder's thumbnail, then
 * binds that row's fields and click handler from playListVideos by position. The row whose
 * isPlaying flag is set is marked activated and selected and shows an animated now-playing GIF,
 * while the other rows show a static play icon. Taps go to the registered OnVideoClickListener,
 * except taps on the row that is already playing.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.entity.FabricationModel
import com.quarifen.epaper.R
import com.quarifen.epaper.R.id as ViewIds

class PlaylistVideoAdapter(
    private val context: Context,
    private var playListVideos: ArrayList<FabricationModel>
) : RecyclerView.Adapter<PlaylistVideoAdapter.VideoViewHolder>() {

    interface OnVideoClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Stays null until setOnVideoClickListener is called, and taps made before then do nothing.
     */
    private var listener: OnVideoClickListener? = null

    fun setOnVideoClickListener(listener: OnVideoClickListener) {
        this.listener = listener
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun bindViewFields(
            title: String?,
            coverImage: String?,
            isPlaying: Boolean,
            createdOn: String?
        ) {
            // A null title or date skips the update, so a recycled row keeps whatever text it
            // showed for its earlier item.
            title?.let {
                itemView.findViewById<TextView>(ViewIds.video_title_text_view).apply {
                    text = title
                }
            }
            coverImage?.let {
                Glide.with(context).asBitmap().load(coverImage).fitCenter()
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(itemView.findViewById<ImageView>(ViewIds.video_thumbnail_image_view))
            }
            // createdOn holds seconds since the epoch
            createdOn?.let {
                // Seconds are scaled to milliseconds, so a value of 120 becomes 120000. A
                // non-numeric string makes toLong throw NumberFormatException during bind.
                itemView.findViewById<TextView>(ViewIds.video_upload_date_text_view).text =
                    DateUtils.getRelativeTimeSpanString(
                        createdOn.toLong() * 1000L,
                        System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS
                    )
            }
            // Both branches set the same four flags and the play icon, so a recycled row never
            // keeps the playing state of the item it showed before.
            if (isPlaying) {
                itemView.isActivated = true
                itemView.isSelected = true
                itemView.findViewById<ConstraintLayout>(ViewIds.itemConstraintLayout).isActivated = true
                itemView.findViewById<ConstraintLayout>(ViewIds.itemConstraintLayout).isSelected = true
                Glide.with(context).asGif().load(R.drawable.now_playing)
                    .into(itemView.findViewById<ImageView>(ViewIds.video_play_image_view))
            } else {
                itemView.isActivated = false
                itemView.isSelected = false
                itemView.findViewById<ConstraintLayout>(ViewIds.itemConstraintLayout).isActivated = false
                itemView.findViewById<ConstraintLayout>(ViewIds.itemConstraintLayout).isSelected = false
                Glide.with(context).asBitmap().load(R.drawable.youtube_play_icon)
                    .into(itemView.findViewById<ImageView>(ViewIds.video_play_image_view))
            }
        }

        private fun bindClickListener(position: Int) {
            itemView.setOnClickListener {
                // The position is captured at bind time, and isPlaying is read from the list at
                // tap time, so tapping the current video is ignored.
                if (!playListVideos[position].isPlaying) {
                    listener?.onItemClick(position)
                }
            }
        }

        fun clearThumbnail() {
            val thumbnail = itemView.findViewById<ImageView>(ViewIds.video_thumbnail_image_view)
            // Clearing cancels any pending Glide load into this view, so a late image for an
            // earlier item cannot land on the rebound row.
            Glide.with(context).clear(thumbnail)
            thumbnail.setImageDrawable(null)
        }

        fun bindItem(position: Int) {
            val video = playListVideos[position]
            bindViewFields(
                video.title, video.coverImage, video.isPlaying,
                video.createdOn
            )
            bindClickListener(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_video_play_list_view,
            parent, false
        )
        return VideoViewHolder(view)
    }

    override fun getItemCount() = playListVideos.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.clearThumbnail()
        holder.bindItem(position)
    }

}
