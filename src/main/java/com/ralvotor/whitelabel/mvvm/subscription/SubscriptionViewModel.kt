/*
 * On each subscribe call, reads the session key fresh from UserSessionPreferences and hands it,
 * together with the plan key, to SubscriptionRepository.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences

/** Buys a plan for the signed-in session. */
class SubscriptionViewModel(application: Application, private val repository: SubscriptionRepository) :
    AndroidViewModel(application) {

    fun subscribe(activity: Activity, planKey: String) {
        // A null session key is passed on as an empty string, so the repository is still called
        // when no session is stored.
        repository.subscribe(activity, UserSessionPreferences(getApplication()).sessionKey ?: "", planKey)
    }
}
