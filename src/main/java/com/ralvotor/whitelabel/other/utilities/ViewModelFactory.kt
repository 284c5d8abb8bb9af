/*
 * Creates the app's view models for a ViewModelProvider. Each gets the activity's Application, and
 * the video playlist model also gets the news story list passed in.
 */
package com.ralvotor.whitelabel.other.utilities

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistViewModel
import com.ralvotor.whitelabel.mvvm.subscription.SubscriptionRepository
import com.ralvotor.whitelabel.mvvm.subscription.SubscriptionViewModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel

class ViewModelFactory(
    private val activity: AppCompatActivity,
    private val newsStories: ArrayList<FabricationModel>
) : ViewModelProvider.Factory {

    /**
     * Checks run in order and return on the first class assignable from the requested one; any
     * other class throws IllegalArgumentException. A new SubscriptionRepository is built for each
     * SubscriptionViewModel created.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VideoPlaylistViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return VideoPlaylistViewModel(activity.application, newsStories) as T
        }
        if (modelClass.isAssignableFrom(PlaylistViewModel::class.java)){
            @Suppress("UNCHECKED_CAST")
            return PlaylistViewModel(activity.application) as T
        }
   if (modelClass.isAssignableFrom(SubscriptionViewModel::class.java)){
            @Suppress("UNCHECKED_CAST")
            return SubscriptionViewModel(activity.application, SubscriptionRepository()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
