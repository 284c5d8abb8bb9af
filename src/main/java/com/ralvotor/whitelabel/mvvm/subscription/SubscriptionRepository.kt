package com.ralvotor.whitelabel.mvvm.subscription

import android.app.Activity
import com.ralvotor.whitelabel.other.utilities.InAppPurchaseManager

/**
 * Starts the ad-free plan's purchase: InAppPurchaseManager registers it with the backend, runs Play
 * Billing and has the backend verify it.
 */
class SubscriptionRepository {
    fun subscribe(activity: Activity, sessionKey: String, planKey: String) {
        InAppPurchaseManager(activity, sessionKey, planKey).initSubscription()
    }
}
