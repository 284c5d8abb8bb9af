/*
 * Builds InMobi banners from a numeric placement id and loads them, showing a successful banner
 * inside an optional LinearLayout. The container is hidden when the object is constructed and only
 * becomes visible once onAdLoadSucceeded adds the banner to it. Control runs createBanner, then
 * applyBannerSize, then setupAndLoad, which attaches the listener and calls load(). getBannerAd
 * does all of this in one call with no callback, while loadBannerWithCallback takes a banner made
 * earlier by createBanner and reports to an AdCallback. Each load outcome is sent to
 * AnalyticsTracker under "inmobi_monetization".
 */
package ads.interstitial

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.log.LogUtil
import com.google.android.gms.ads.AdSize
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.ads.listeners.BannerAdEventListener
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper

// Creates InMobi banner ads and loads them, optionally into a LinearLayout.
// The default banner size is 320×50.
internal class InMobiBannerAd(
    _mActivity: Activity,
    bannerAd: BannerAd?,
    private val mLayout: LinearLayout?
) {

    /**
     * Used for constructing the InMobi banner, for screen density in dpToPx and for every
     * analytics call.
     */
    val mActivity: Activity = _mActivity

    companion object {
        private val TAG = InMobiBannerAd::class.java.simpleName
        /**
         * Default size in dp, used by applyBannerSize only when no AdSize is passed.
         */
        private const val BANNER_WIDTH = 320
        private const val BANNER_HEIGHT = 50
    }

    /**
     * LogUtil.enabled is a single shared flag, so each new instance overwrites whatever value an
     * earlier instance set.
     */
    init {
        mLayout?.visibility = View.GONE
        LogUtil.enabled = Helper.isLogEnabled(mActivity)
    }

    // Attaches the event listener and starts loading; on success the banner is added to mLayout.
    // Load results are reported to analytics and to callback.
    private fun setupAndLoad(
        inMobiBanner: InMobiBanner?,
        typeOfAd: String?,
        mLayout: LinearLayout?,
        adSize: AdSize?,
        callback: AdCallback?
    ) {
        // When createBanner returned null, this returns before any listener is set, so the
        // callback gets neither onSuccess nor onFailure.
        inMobiBanner ?: return
        inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        // The listener is attached before load() is called at the end of this method, so the load
        // result reaches it.
        inMobiBanner.setListener(object : BannerAdEventListener() {

            override fun onAdClicked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                Log.d(TAG, "onAdClicked")
            }

            override fun onAdLoadFailed(
                inMobiBanner: InMobiBanner,
                inMobiAdRequestStatus: InMobiAdRequestStatus
            ) {
                Log.e(TAG, "onAdLoadFailed")
                Log.d(TAG, "Banner ad failed to load with error: " + inMobiAdRequestStatus.message)
                // A failure is recorded with status 0 and the SDK's message as the reason, before
                // the callback is told.
                AnalyticsTracker.getInstance(mActivity).logAdEvent(
                    "banner",
                    mActivity.localClassName,
                    typeOfAd,
                    0,
                    inMobiAdRequestStatus.message,
                    "inmobi_monetization"
                )
                callback?.apply { onFailure(inMobiAdRequestStatus.message) }
            }

            override fun onAdLoadSucceeded(
                inMobiBanner: InMobiBanner,
                adMetaInfo: AdMetaInfo
            ) {
                Log.d(TAG, "onAdSuccess")
                Log.d(TAG, "inMobiBanner - $inMobiBanner")

                // A success is recorded with status 1, mirroring the 0 sent on failure.
                AnalyticsTracker.getInstance(mActivity).logAdScreenStatus(
                    "banner",
                    mActivity.localClassName,
                    typeOfAd,
                    1,
                    "inmobi_monetization"
                )
                // The callback fires before the banner is attached, so at that moment mLayout
                // still shows its previous contents.
                callback?.apply { onSuccess() }
                mLayout?.let {
                    inMobiBanner.setGravity(Gravity.CENTER_HORIZONTAL)
                    it.visibility = View.VISIBLE
                    // Clearing the container first means a later load into the same layout
                    // replaces the earlier banner instead of stacking under it.
                    it.removeAllViews()
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.addView(inMobiBanner)
                    // Measured and laid-out sizes are read right after addView, before a layout
                    // pass, so they may not yet reflect the new banner.
                    Log.e(
                        TAG,
                        "width of mLayout " + it.measuredWidth + " height of mLayout " + it.measuredHeight + " width of inmobi " + inMobiBanner.measuredWidth + " height of inmobi " + inMobiBanner.measuredHeight + " location -" + typeOfAd
                    )
                    Log.e(
                        TAG,
                        "width of mLayout " + it.width + " height of mLayout " + it.height + " width of inmobi " + inMobiBanner.width + " height of inmobi " + inMobiBanner.height + " location -" + typeOfAd
                    )
                }
            }

            override fun onAdDismissed(inMobiBanner: InMobiBanner) {
                Log.d(TAG, "onAdDismissed")
            }

            override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
                Log.d(TAG, "onAdDisplayed")
            }

            override fun onRewardsUnlocked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                Log.d(TAG, "onRewardsUnlocked")
            }

            override fun onUserLeftApplication(inMobiBanner: InMobiBanner) {
                Log.d(TAG, "onUserLeftApplication")
            }

        })
        inMobiBanner.load()
    }

    // Sizes the banner from adSize, or 320×50 when none is given: as centered layout params
    // (dp converted to px) when a layout is set, otherwise through setBannerSize.
    private fun applyBannerSize(inMobiBanner: InMobiBanner, adSize: AdSize?) {
        // Example: an AdSize of 300×250 on a density of 2.0 gives layout params of 600×500 px when
        // a layout is set; without a layout, setBannerSize receives 300 and 250 unchanged.
        if (adSize != null) {
            if (mLayout != null) {
                val layoutParams = LinearLayout.LayoutParams(
                    dpToPx(adSize.width),
                    dpToPx(adSize.height)
                )
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                inMobiBanner.layoutParams = layoutParams
            } else {
                inMobiBanner.setBannerSize(adSize.width, adSize.height)
            }
        } else {
            if (mLayout != null) {
                val layoutParams = LinearLayout.LayoutParams(
                    dpToPx(BANNER_WIDTH),
                    dpToPx(BANNER_HEIGHT)
                )
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                inMobiBanner.layoutParams = layoutParams
            } else {
                inMobiBanner.setBannerSize(BANNER_WIDTH, BANNER_HEIGHT)
            }
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.625 is 131.25, which becomes 131.
     */
    private fun dpToPx(dp: Int): Int {
        val density = mActivity.resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }

    // Creates a new InMobiBanner for the numeric placement id in adUnitValue and applies the size.
    // Returns null on SDK init failure or NumberFormatException, both reported to analytics.
    fun createBanner(adUnitValue: String, location: String?, adSize: AdSize?): InMobiBanner? {
        // Assigned inside the try block; both catch branches return, so it is always set by the
        // time applyBannerSize runs.
        val inMobiBanner: InMobiBanner
        try {
            // A placement id that is not a plain number, such as "12ab", makes toLong throw
            // NumberFormatException, which is caught below.
            inMobiBanner = InMobiBanner(mActivity, adUnitValue.toLong())
        } catch (e: SdkNotInitializedException) {
            e.printStackTrace()
            Log.e(TAG, "failed to initialize")
            // These failures use javaClass.simpleName, whereas the listener events use
            // localClassName, so the screen names in analytics can differ.
            AnalyticsTracker.getInstance(mActivity).logAdReason(
                "banner",
                mActivity.javaClass.simpleName,
                location,
                "INMOBI_SDK_FAILED_TO_INITIALIZED",
                "banner_ad_failure"
            )
            return null
        } catch (e: NumberFormatException) {
            Log.e(TAG, "number format exception with ad unit- $adUnitValue")
            e.printStackTrace()
            AnalyticsTracker.getInstance(mActivity).logAdReason(
                "banner",
                mActivity.javaClass.simpleName,
                location,
                "INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT",
                "banner_ad_failure"
            )
            return null
        }
        // Size is applied only to a banner that was constructed successfully.
        applyBannerSize(inMobiBanner, adSize)
        return inMobiBanner
    }

    // Creates the banner, starts loading it into the layout and returns it
    // (null if it could not be created).
    fun getBannerAd(adUnit: String, location: String?, adSize: AdSize?): View? {
        Log.d(TAG, "getBannerAd ")
        val inMobiBanner = createBanner(adUnit, location, adSize)
        // Passes no callback; when createBanner fails, setupAndLoad does nothing and null is
        // returned.
        setupAndLoad(inMobiBanner, location, mLayout, adSize, null)
        return inMobiBanner
    }

    // Loads the given banner into the layout and reports the outcome to callback.
    fun loadBannerWithCallback(
        inMobiBanner: InMobiBanner?,
        location: String?,
        callback: AdCallback?,
        adSize: AdSize?
    ) {
        // The banner is not resized here, so it keeps the size createBanner gave it.
        setupAndLoad(inMobiBanner, location, mLayout, adSize, callback)
    }

}
