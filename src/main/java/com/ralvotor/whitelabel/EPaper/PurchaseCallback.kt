/*
 * Routes the purchase dialog's choice: web checkout asks the activity for a session link, while
 * Google checkout clears the title-purchase flag and starts in-app billing with the activity's
 * session key.
 */
package com.ralvotor.whitelabel.EPaper

import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases

class PurchaseCallback(private val digicase: Digicases, private val activity: DigicaseActivity) : PurchaseDialogFragment.PurchaseListener {
    override fun onWebCheckout() {
        activity.fetchSessionLink()
    }

    override fun onGoogleCheckout() {
        TitleDescriptionActivity.isTitlePurchase = false
        activity.purchaseHelper = InAppPurchaseHelper(activity.context, activity.sessionKey)
        activity.purchaseHelper?.initPayment(digicase)
    }
}
