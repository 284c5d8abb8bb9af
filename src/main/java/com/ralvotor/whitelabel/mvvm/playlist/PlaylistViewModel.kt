/*
 * Holds the watch-later data for the playlist screen, backed by a WatchLaterRepository built over
 * two Room DAOs. Creating it inserts a Watch Later playlist with id 1 and exposes the repository's
 * playlists and watch-later videos as LiveData. Writes run as coroutines in viewModelScope.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.playlist.data.PlaylistVideo
import com.ralvotor.whitelabel.database.AppRoomDb
import com.ralvotor.whitelabel.entity.VideoPlaylists
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlaylistViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: WatchLaterRepository
    val playlists: LiveData<List<VideoPlaylists>>
    val videos: LiveData<List<PlaylistVideo>>

    /**
     * Returns the launched Job so a caller can wait on the delete or cancel it; clearing the
     * ViewModel also cancels it.
     */
    fun deleteVideo(video: PlaylistVideo): Job {
        return viewModelScope.launch {
            repository.deleteVideo(
                video
            )
        }
    }

    fun insertPlaylist(playlist: VideoPlaylists): Job {
        return viewModelScope.launch {
            repository.addPlaylist(
                playlist
            )
        }
    }

    init {
        var dao = AppRoomDb.getInstance(application, viewModelScope).videoPlaylistDao()
        var videoDao = AppRoomDb.getInstance(application, viewModelScope).playlistVideoDao()
        repository = WatchLaterRepository(videoDao, dao)
        // The fixed id 1 marks the watch-later playlist. The creation time is stored as epoch
        // milliseconds in a string, which the activity parses with toLong.
        val watchLaterPlaylist = VideoPlaylists(
            1,
            "Watch Later",
            "fabricate",
            System.currentTimeMillis().toString()
        )
        viewModelScope.launch {
            repository.addPlaylist(watchLaterPlaylist)
        }
        this.playlists = repository.playlists
        this.videos = repository.watchLater
    }
}
