package ads.interstitial

import android.app.Activity
import android.content.res.Resources
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.utilities.NativeAdPlaceholder

// Shared helper for Google and Pubmatic banner ads: listener setup, layout handling
// and analytics reporting.
internal class BannerAdHelper {

    // ── Google Ad-Mob ────────────────────────────────────────────────────────────────────

    // Wires up a Google AdView's listener.
    fun loadGoogleBanner(
        location: String,
        adView: AdView,
        layout: LinearLayout?,
        _activity: Activity,
        tag: String
    ) {
        adView.adListener = object : AdListener() {
            override fun onAdClosed() { Log.d(tag, "onAdClosed()") }
            override fun onAdLeftApplication() { Log.d(tag, "onAdLeftApplication()") }

            // This method only attaches the listener and never starts a request. onAdLoaded then
            // moves the AdView into the layout.
            override fun onAdLoaded() { showAdLoaded(tag, layout, adView, _activity, location) }

            override fun onAdFailedToLoad(errorCode: Int) {
                reportAdFailed(tag, errorCode, _activity, location) }
            override fun onAdOpened() { Log.d(tag, "onAdOpened()") }
        }
    }

    // Logs a Google load failure and reports it to analytics.
    private fun reportAdFailed(tag: String, code: Int, activity: Activity, typeOfAd: String) {
        Log.d(tag, "onAdFailedToLoad()")
        val errorMsg = "Google onFailedToReceiveAd ($code)"
        val reason = googleErrorName(code)
        Log.d(tag, errorMsg)
        // Status 0 marks a failed load; showAdLoaded logs 1 for success.
        AnalyticsTracker.getInstance(activity).logAdEvent(
            "banner",
            activity.localClassName,
            typeOfAd,
            0,
            reason,
            "monetization"
        )
    }

    // Shows the Google AdView inside mLayout once the ad is loaded.
    private fun showAdLoaded(
        tag: String,
        mLayout: LinearLayout?,
        adView: AdView,
        activity: Activity,
        typeOfAd: String
    ) {
        Log.d(tag, "onAdLoaded()")
        mLayout?.let {
            it.visibility = View.VISIBLE
            // Clears any earlier ad or placeholder so the layout holds only this AdView.
            it.removeAllViews()
            it.addView(adView)
        }
        AnalyticsTracker.getInstance(activity).logAdScreenStatus(
            "banner",
            activity.localClassName,
            typeOfAd,
            1,
            "monetization"
        )
    }

    // ── Pubmatic ──────────────────────────────────────────────────────────────────────────────

    // Sets up a POBBannerView listener and logs the ad size request to analytics.
    // showPlaceholder=true adds a placeholder image of the creative size right away;
    // the real ad replaces it in showPubmaticAdLoaded.
    fun loadPubmaticBanner(
        location: String,
        banner: POBBannerView,
        mLayout: LinearLayout?,
        _activity: Activity,
        tag: String,
        adCallback: AdCallback?,
        showPlaceholder: Boolean
    ) {
        // A failed size lookup is swallowed and adSize becomes null. The request is still logged,
        // but no placeholder is shown.
        val adSize = try {
            banner.creativeSize?.let {
                AdSize(it.b(), it.a())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
        // Log the requested size to analytics
        AnalyticsTracker.getInstance(_activity).logAdSize(
            "banner",
            _activity.localClassName,
            location,
            adSize,
            "pubmatic_banner_ad_request"
        )
        // The placeholder needs all three: the flag, a layout to hold it and a known size.
        if (showPlaceholder && mLayout != null && adSize != null) {
            mLayout.visibility = View.VISIBLE
            mLayout.removeAllViews()
            mLayout.addView(
                NativeAdPlaceholder.createPlaceholderImage(adSize, _activity)
            )
        }
        banner.setListener(object : POBBannerView.a() {
            override fun d(baseAdView: POBBannerView?) {
                // Success callback
                Log.d(tag, "onAdReceived $location")
                showPubmaticAdLoaded(tag, mLayout, baseAdView, _activity, location)
                // The callback runs after the banner has been placed in the layout.
                adCallback?.apply { onSuccess() }
            }

            override fun b(baseAdView: POBBannerView?, error: com.pubmatic.sdk.common.b?) {
                // Failure callback
                Log.d(tag, "onAdFailed $location")
                Log.d(tag, "onAdFailedToLoad()")
                val errorMsg = "onFailedToReceiveAd (" + error?.b() + ")"
                // reason stays null when the SDK passes no error, and that null reaches both
                // analytics and onFailure.
                val reason = error?.let { pubmaticErrorName(it) }
                Log.d(tag, errorMsg)
                // Log the ad event with the reason
                AnalyticsTracker.getInstance(_activity).logAdEvent(
                    "banner",
                    _activity.localClassName,
                    location,
                    0,
                    reason,
                    "pubmatic_monetization"
                )
                adCallback?.apply { onFailure(reason) }
            }
        })
    }

    // Called on Pubmatic's listener success path — sizes the banner and its container from
    // the creative size (dp converted with the device density) and adds the banner to the layout.
    private fun showPubmaticAdLoaded(
        tag: String, mLayout: LinearLayout?, mBannerView: POBBannerView?,
        activity: Activity, typeOfAd: String
    ) {
        Log.d(tag, "onAdLoaded successfully")
        mLayout?.let {
            Log.d(tag, "onAdLoaded successfully and layout not null")

            val pubmaticAdWidth: Int? = mBannerView?.creativeSize?.b()
            val pubmaticAdHeight: Int? = mBannerView?.creativeSize?.a()

            // Uses the device's system density. Example: a 320 dp width at density 2.75 gives 880
            // px.
            val scale = Resources.getSystem().displayMetrics.density
            mBannerView?.layoutParams?.width = (pubmaticAdWidth?.times(scale))?.toInt()!!
            mBannerView?.layoutParams?.height = (pubmaticAdHeight?.times(scale))?.toInt()!!
            mBannerView?.setForegroundGravity(Gravity.CENTER_HORIZONTAL)
            it.visibility = View.VISIBLE
            it.removeAllViews()
            // The container gets the same pixel size as the banner, so it wraps the creative
            // exactly. toInt truncates: 50 dp at 2.75 is 137.5, giving 137 px.
            it.layoutParams?.width = (pubmaticAdWidth!! * scale).toInt()
            it.layoutParams?.height = (pubmaticAdHeight!! * scale).toInt()
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.addView(mBannerView)
        } ?: Log.d(tag, "onAdLoaded successfully and layout is null")

        // Logged as success even when mLayout is null and nothing was shown.
        AnalyticsTracker.getInstance(activity).logAdScreenStatus(
            "banner",
            activity.localClassName,
            typeOfAd,
            1,
            "pubmatic_monetization"
        )
    }

    // ── Error-code helpers ────────────────────────────────────────────────────────────────────

    // Converts Pubmatic SDK integer error codes to string labels for analytics events.
    // Defaults to "ERROR_CODE_N" for codes not explicitly enumerated.
    fun pubmaticErrorName(error: com.pubmatic.sdk.common.b): String = when (error.b()) {
        1006 -> "ERROR_CODE_INTERNAL_ERROR"
        1001 -> "ERROR_CODE_INVALID_REQUEST"
        1003 -> "ERROR_CODE_NETWORK_ERROR"
        1002 -> "ERROR_CODE_NO_FILL"
        else -> "ERROR_CODE_${error.b()}"
    }

    // Converts Google AdView integer error codes to string labels for analytics events.
    fun googleErrorName(code: Int): String = when (code) {
        0 -> "ERROR_CODE_INTERNAL_ERROR"
        1 -> "ERROR_CODE_INVALID_REQUEST"
        2 -> "ERROR_CODE_NETWORK_ERROR"
        3 -> "ERROR_CODE_NO_FILL"
        else -> "ERROR_CODE_UNKNOWN"
    }
}
