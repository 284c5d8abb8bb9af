/*
 * Holds the playlist screen's state. At construction it keeps only the passed items whose videoUrl
 * is not an empty string and publishes them through items. It also builds a WatchLaterRepository
 * over the Room playlist and playlist-video DAOs and adds a playlist with id 1 named Watch Later.
 * Database writes run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.playlist.data.PlaylistVideo
import com.ralvotor.whitelabel.database.AppRoomDb
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists
import com.ralvotor.whitelabel.mvvm.playlist.WatchLaterRepository
import kotlinx.coroutines.launch

class VideoPlaylistViewModel(application: Application, newsItems: ArrayList<FabricationModel>) :
    AndroidViewModel(application) {

    private val fabricationItems = newsItems
    private val _items = MutableLiveData<ArrayList<FabricationModel>>()
    /**
     * Exposes the MutableLiveData as read-only LiveData, so only this class can set the list.
     */
    val items get() = _items as LiveData<ArrayList<FabricationModel>>

    private val repository: WatchLaterRepository

    init {
        // Only items that carry a video URL are listed
        val models = ArrayList<FabricationModel>()
        try {
            fabricationItems.forEach {
                if (it.videoUrl != "") {
                    models.add(it)
                }
            }
            // setValue needs the main thread. Off it, the exception is caught below and items is
            // left without a value.
            _items.value = models
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val playListDao =
            AppRoomDb.getDatabase(application, viewModelScope).playlistDao()
        val playlistVideoDao =
            AppRoomDb.getDatabase(application, viewModelScope).playlistVideoDao()

        repository = WatchLaterRepository(playlistVideoDao, playListDao)

        val playList = VideoPlaylists(
            1, "Watch Later",
            "fabricate", System.currentTimeMillis().toString()
        )
        viewModelScope.launch { repository.addPlaylist(playList) }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Returns the launched Job, and the insert completes asynchronously after this call returns.
     */
    fun insertIntoPlaylist(playlist: PlaylistVideo) =
        viewModelScope.launch { repository.insertVideo(playlist) }

}
