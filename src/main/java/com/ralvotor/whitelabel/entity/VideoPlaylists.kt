package com.ralvotor.whitelabel.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A playlist of videos; createdOn is epoch milliseconds as text.
 */
@Entity(tableName = "video_playlists")
data class VideoPlaylists(
    @PrimaryKey val id: Int,
    val name: String,
    val type: String,
    val createdOn: String
)
