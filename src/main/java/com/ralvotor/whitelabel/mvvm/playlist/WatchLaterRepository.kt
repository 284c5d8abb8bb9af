/*
 * Wraps two DAOs. It exposes LiveData of all playlists and of the videos in playlist id 1, and
 * forwards inserts and deletes through suspend functions. Both DAOs are dereferenced during
 * construction, so passing null throws immediately.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import androidx.lifecycle.LiveData

import com.ralvotor.whitelabel.entity.VideoPlaylists

import app.playlist.data.PlaylistVideo
import app.playlist.data.PlaylistVideoDao
import app.playlist.data.VideoPlaylistDao

class WatchLaterRepository(private val videoDao: PlaylistVideoDao?, private val playlistDao: VideoPlaylistDao?) {

    val playlists: LiveData<List<VideoPlaylists>> = playlistDao!!.getAllPlaylists()

    val watchLater: LiveData<List<PlaylistVideo>> = videoDao!!.getVideosByPlaylistId(1)

    suspend fun addVideo(video: PlaylistVideo) {
        videoDao!!.insert(video)
    }

    /**
     * insertVideo and deleteVideo are plain aliases of addVideo and removeVideo.
     */
    suspend fun insertVideo(video: PlaylistVideo) = addVideo(video)

    suspend fun deleteVideo(video: PlaylistVideo) = removeVideo(video)

    suspend fun addPlaylist(playlist: VideoPlaylists) {
        playlistDao!!.insert(playlist)
    }

    suspend fun removeVideo(video: PlaylistVideo) {
        videoDao!!.delete(video)
    }
}
